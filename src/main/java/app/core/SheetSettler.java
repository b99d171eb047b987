/*
 * One class covers several roles, chosen by the final type field. Type 0 is a builder made by
 * create(), type 1 is the value built from it with a Feature array, and types 2 and 3 settle a
 * side sheet or a bottom sheet. For sheets, postSettle records the target state and posts the
 * stored runnable on the sheet view's next animation frame. While scheduled is true, later calls
 * only update targetState, so several calls before that frame give one post carrying the last
 * state.
 */
package app.core;

import android.view.View;

import checks.Checks;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetMetrics;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.sidesheet.SideSheetMetrics;
import com.google.android.gms.common.Feature;
import app.tasks.ConfigCheckTask;

import views.ViewSupport;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

/**
 * Helper post settle.
 */
public final class SheetSettler {
  public Object target;
  public Object action;
  public boolean scheduled;
  public int targetState;
  public final int type;

  public static SheetSettler create() {
    SheetSettler action = new SheetSettler();
    // scheduled defaults to true here; build keeps it only if target is non-null.
    action.scheduled = true;
    action.targetState = 0;
    return action;
  }

  /**
   * Builds a new instance from this one's state.
   *
   * @return The built instance.
   *
   */
  public SheetSettler build() {
    // create() never sets action, so the caller must assign it before build or this check fails.
    // The built instance stores this builder as its action.
    Checks.checkArgument((TwoArgAction) this.action != null, "execute parameter required");
    return new SheetSettler(this, (Feature[]) this.target,
        this.scheduled, this.targetState);
  }

  public SheetSettler() {

    this.type = 0;
  }

  /**
   * Create an instance with given parameters.
   *
   */
  public SheetSettler(
      SheetSettler builder,
      Feature[] param, 
      boolean scheduled,
      int targetState) {
    this.type = 1;
    this.action = builder;
    this.target = param;
    // Example: with param null and scheduled true, the built instance gets scheduled = false.
    this.scheduled = param != null && scheduled;
    this.targetState = targetState;

  }

  /**
   * Creates a settler for the given side sheet.
   *
   * @param sideSheetBehavior
   *     the side sheet behavior to settle
   */
  public SheetSettler(SideSheetBehavior sideSheetBehavior) {
    this.type = 2;
    this.target = sideSheetBehavior;
    this.action = new ConfigCheckTask(this, 8);
  }

  /**
   * Post request on settle.
   */
  public void postSettle(int targetState) {
    switch (this.type) {
      case 2: {
        SideSheetBehavior<?> sideSheetBehavior = (SideSheetBehavior<?>) this.target;

        Reference reference = SideSheetMetrics.viewRef(sideSheetBehavior);
        // When the view is not attached or has been collected, the method returns before
        // targetState is updated.
        if (reference == null || reference.get() == null) {
          return;
        }
        this.targetState = targetState;
        if (this.scheduled) {
          return;
        }
       
          View view = (View) SideSheetMetrics.viewRef(sideSheetBehavior).get();
          ConfigCheckTask runnable = (ConfigCheckTask) this.action;
          WeakHashMap viewMap = ViewSupport.viewMap;
          view.postOnAnimation(runnable);
          this.scheduled = true;
       
        return;
      }

      // Handles bottom-sheet settlers; the steps match the side-sheet case but use
      // BottomSheetMetrics and a TaskRunnable.
      default: {

        BottomSheetBehavior<?> bottomSheetBehavior = (BottomSheetBehavior<?>) this.target;

        Reference reference = BottomSheetMetrics.viewRef(bottomSheetBehavior);
        if (reference == null || reference.get() == null) {
          return;
        }
        this.targetState = targetState;
        if (this.scheduled) {
          return;
        }
      
          View view = (View) BottomSheetMetrics.viewRef(bottomSheetBehavior).get();

          androidx.viewpager.widget.TaskRunnable runnable = (androidx.viewpager.widget.TaskRunnable) this.action;
          WeakHashMap viewMap = ViewSupport.viewMap;
          view.postOnAnimation(runnable);
          this.scheduled = true;
      
        return;
      }
    }
  }

  /**
   * Creates a settler for the given bottom sheet.
   *
   * @param bottomSheetBehavior
   *     the bottomSheetBehavior
   */
  public SheetSettler(BottomSheetBehavior<?> bottomSheetBehavior) {
    this.type = 3;
    this.target = bottomSheetBehavior;
    this.action = new androidx.viewpager.widget.TaskRunnable(this, 7);
  }

}
