/*
 * Adapter that shows NotificacaoVO rows, or a single no-data row when the list is empty. The view
 * type is the layout resource id itself, so onCreateBaseViewHolder inflates whatever
 * getItemViewType returned and picks the holder class from it. Binding fills only the notification
 * holder. The list passed to the constructor is kept by reference and grown in place by
 * updateList.
 */
package br.com.lanvevo.argumentarios.push.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.push.domain.NotificacaoVO;
import br.lanvevo.adapter.BaseRecyclerViewAdapter;
import br.lanvevo.utils.ListUtils;

import java.util.List;

public class NotificationsAdapter extends BaseRecyclerViewAdapter<List<NotificacaoVO>> {

  private List<NotificacaoVO> notificacaoVOS;

  NotificationsAdapter(List<NotificacaoVO> notificacaoVOS) {
    super(true);
    this.notificacaoVOS = notificacaoVOS;
  }

  @Override
  public int getItemViewType(int position) {
    // An empty list yields the no-data layout for position 0, matching getItemCount, which reports
    // 1 in that case.
    if (ListUtils.isEmpty(notificacaoVOS)) {
      return R.layout.adapter_no_data;
    }
    if (hasPositionAvailable(position)) {
      return R.layout.adapter_notifications;
    }
    // Positions that hasPositionAvailable rejects fall back to the base class's view type.
    return super.getItemViewType(position);
  }

  @Override
  public long getItemId(int position) {
    try {
      if (hasPositionAvailable(position)) {
        // Stable ids come from the notification's own id; a lookup failure is printed and falls
        // through to the base id.
        return notificacaoVOS.get(position).id;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return super.getItemId(position);
  }

  @Override
  protected BaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int itemType) {
    // itemType is a layout id, so it can be inflated directly; any type other than the no-data
    // layout gets the notification ViewHolder.
    View view = LayoutInflater.from(parent.getContext()).inflate(itemType, parent, false);
    if (itemType == R.layout.adapter_no_data) {
      return new ViewHolderNoData(view);
    }
    return new ViewHolder(view);
  }

  @Override
  protected void onBindBaseViewHolder(BaseViewHolder viewHolder, int position) {
    if (viewHolder instanceof ViewHolder) {
      ViewHolder holder = (ViewHolder) viewHolder;
      NotificacaoVO notificacaoVO = getNotificacaoVO(position);
      // getNotificacaoVO returns null for an out-of-range position, which leaves a recycled row
      // showing its previous text.
      if (notificacaoVO != null) {
        holder.tvTitulo.setText(notificacaoVO.titulo);
        holder.tvConteudo.setText(notificacaoVO.texto);
        holder.tvData.setText(notificacaoVO.data);
      }
    }
  }

  private NotificacaoVO getNotificacaoVO(int position) {
    try {
      return notificacaoVOS.get(position);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public int getItemCount() {
    // Returns at least 1 so an empty list still renders the no-data row; with 3 items it returns
    // 3.
    return getCount(notificacaoVOS) > 0 ? getCount(notificacaoVOS) : 1;
  }

  @Override
  public void updateList(List<NotificacaoVO> notificacaoVOS) {
    // Appends in place, so the list given to the constructor must accept addAll. With 10 items
    // loaded, a page of 5 is reported as inserted from position 10; on an empty list the no-data
    // row gives way to the page, so every row changes.
    int positionStart = ListUtils.size(this.notificacaoVOS);
    this.notificacaoVOS.addAll(notificacaoVOS);
    if (positionStart == 0) {
      notifyDataSetChanged();
    } else {
      notifyItemRangeInserted(positionStart, ListUtils.size(notificacaoVOS));
    }
  }

  class ViewHolderNoData extends BaseRecyclerViewAdapter.BaseViewHolder {
    ViewHolderNoData(View itemView) {
      super(itemView);
    }
  }

  class ViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
    TextView tvTitulo;
    TextView tvConteudo;
    TextView tvData;

    ViewHolder(View itemView) {
      super(itemView);
      tvTitulo = itemView.findViewById(R.id.tvTitulo);
      tvConteudo = itemView.findViewById(R.id.tvConteudo);
      tvData = itemView.findViewById(R.id.tvData);
    }
  }
}
