package torbetro.yongsheng.com.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.suke.widget.SwitchButton;
import com.talvifen.ui.customviews.CustomCommonTitle;

/**
 * Typed handle on the views of R.layout.activity_settring_ad: the title bar and the switch for
 * personalized ads.
 */
public abstract class ActivitySettringAdBinding extends ViewDataBinding {
  @NonNull
  public final SwitchButton switchButton;

  @NonNull
  public final CustomCommonTitle viewTitle;

  protected ActivitySettringAdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchButton switchButton, CustomCommonTitle viewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchButton = switchButton;
    this.viewTitle = viewTitle;
  }
}
