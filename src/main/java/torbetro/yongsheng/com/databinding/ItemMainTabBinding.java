package torbetro.yongsheng.com.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed handle on the views of R.layout.item_main_tab, one tab of the home tab bar: an icon
 * with its name, an unread count and a red dot, or a larger middle icon.
 */
public abstract class ItemMainTabBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageMid;

  @NonNull
  public final TextView itemText;

  @NonNull
  public final RelativeLayout lineAll;

  @NonNull
  public final LinearLayout lineComm;

  @NonNull
  public final RelativeLayout reyMid;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final ImageView tvLogo;

  @NonNull
  public final View viewRedHint;

  protected ItemMainTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageMid, TextView itemText, RelativeLayout lineAll, LinearLayout lineComm,
      RelativeLayout reyMid, TextView tvCount, ImageView tvLogo, View viewRedHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageMid = imageMid;
    this.itemText = itemText;
    this.lineAll = lineAll;
    this.lineComm = lineComm;
    this.reyMid = reyMid;
    this.tvCount = tvCount;
    this.tvLogo = tvLogo;
    this.viewRedHint = viewRedHint;
  }
}
