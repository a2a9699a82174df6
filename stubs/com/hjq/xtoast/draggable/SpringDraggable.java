// Replacement for XToast's SpringDraggable (com.hjq.xtoast.draggable), not served by any
// registry: the window follows the finger and, when let go, springs to the nearer side edge.
package com.hjq.xtoast.draggable;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;

public class SpringDraggable extends BaseDraggable {
    private static final long SPRING_DURATION = 250L;

    @Override
    protected void onDragEnd(View decorView) {
        final WindowManager.LayoutParams params = getXToast().getWindowParams();
        int screenWidth = decorView.getResources().getDisplayMetrics().widthPixels;
        int width = decorView.getWidth();
        // x measured from the window's own side (left or right, by gravity)
        int fromSide = params.x;
        int centerFromSide = fromSide + width / 2;
        final int target = centerFromSide < screenWidth / 2 ? 0 : Math.max(0, screenWidth - width);
        final int startY = params.y;
        ValueAnimator animator = ValueAnimator.ofInt(fromSide, target);
        animator.setDuration(SPRING_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                getXToast().moveTo((Integer) animation.getAnimatedValue(), startY);
            }
        });
        animator.start();
    }
}
