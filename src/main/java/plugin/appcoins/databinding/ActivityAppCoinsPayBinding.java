/*
 * Binds the activity_app_coins_pay layout to a typed ViewBinding holder whose root is a
 * ConstraintLayout. Both inflate overloads build the view tree and pass it to bind, which wraps
 * the root in a new instance.
 */
package plugin.appcoins.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import plugin.appcoins.R;

public final class ActivityAppCoinsPayBinding implements ViewBinding {

  private final ConstraintLayout rootView;

  private ActivityAppCoinsPayBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppCoinsPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppCoinsPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the root is added to the parent at most once, by the explicit
    // addView when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_app_coins_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppCoinsPayBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast expects the layout's root element to be a ConstraintLayout; any other root type
    // throws ClassCastException here.
    return new ActivityAppCoinsPayBinding((ConstraintLayout) rootView);
  }
}
