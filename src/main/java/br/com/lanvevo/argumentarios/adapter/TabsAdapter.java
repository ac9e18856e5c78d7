/*
 * Pager adapter that builds one fragment per tab and supplies each tab's title. The count comes
 * from TITULOS and the fragments from the switch in getItem, so both must keep the same order.
 * Adding a tab needs a title entry and a new case.
 */
package br.com.lanvevo.argumentarios.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.fragments.CulturasFragment;
import br.com.lanvevo.argumentarios.fragments.PodcastsFragment;
import br.com.lanvevo.argumentarios.fragments.ProdutosFragment;
import br.com.lanvevo.argumentarios.fragments.SegmentosFragment;

/**
 * The four tabs of MainActivity, in its order: produtos, segmentos, culturas and podcasts.
 */
public class TabsAdapter extends FragmentPagerAdapter {

    /**
     * String resource ids, not text; getPageTitle resolves them through context.
     */
    private static final int[] TITULOS = {R.string.tab_produtos, R.string.tab_segmentos, R.string.tab_culturas, R.string.tab_podcasts};

    private final Context context;

    public TabsAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position past 2 falls to default, so position 3 builds PodcastsFragment.
        switch (position) {
            case 0:
                return new ProdutosFragment();
            case 1:
                return new SegmentosFragment();
            case 2:
                return new CulturasFragment();
            default:
                return new PodcastsFragment();
        }
    }

    @Override
    public int getCount() {
        return TITULOS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position of 4 or more throws ArrayIndexOutOfBoundsException, because TITULOS has four
        // entries.
        return context.getString(TITULOS[position]);
    }
}
