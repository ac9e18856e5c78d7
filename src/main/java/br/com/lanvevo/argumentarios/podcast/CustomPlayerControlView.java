/*
 * ExoPlayer control view with hooks for the extra next and previous buttons in its layout. Each
 * setter replaces that button's listener with one that runs the given Runnable. If the layout
 * lacks the id, findViewById returns null and the setter throws.
 */
package br.com.lanvevo.argumentarios.podcast;

import android.content.Context;
import android.util.AttributeSet;

import br.com.lanvevo.argumentarios.R;

import com.google.android.exoplayer2.ui.PlayerControlView;

/**
 * Podcast controls (layout exo_player_control_view). Next and previous move through the podcast
 * list of the caller, not the player's playlist, which holds one podcast.
 */
public class CustomPlayerControlView extends PlayerControlView {

    public CustomPlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNextClick(Runnable onClick) {
        findViewById(R.id.podcast_next).setOnClickListener(v -> onClick.run());
    }

    public void setPrevClick(Runnable onClick) {
        findViewById(R.id.podcast_prev).setOnClickListener(v -> onClick.run());
    }
}
