// Stand-in for qstumn's BadgeView (q.rorbin:badgeview 1.1.3), which was published on jcenter only;
// no registry reachable from this build serves it. Written from the app's call sites, with only
// the members the app uses.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Draws a filled red circle (a pill for longer text) with a white number at the top-right
 * corner, inside the bounds, of the view given to {@link #bindTarget}. The badge is a view in the
 * target's parent's {@link android.view.ViewGroupOverlay}, so the target's layout is not touched;
 * it follows the target when the target is laid out again.
 */
public class QBadgeView extends View implements Badge {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float padding;
    private final float minDiameter;
    private final float inset;

    private View target;
    private ViewGroup host;
    private String text = "";

    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            attachToHost();
            place();
        }
    };

    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            attachToHost();
            place();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    };

    public QBadgeView(Context context) {
        super(context);
        fillPaint.setColor(0xFFE84E40);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
        padding = dp(4);
        minDiameter = dp(16);
        inset = dp(2);
        setVisibility(GONE);
    }

    /**
     * Binds the badge to {@code target} (binding again to the same target does nothing; binding to
     * another one moves the badge) and returns this badge.
     */
    public Badge bindTarget(View target) {
        if (target == null) throw new IllegalArgumentException("target view must not be null");
        if (target == this.target) return this;
        unbind();
        this.target = target;
        target.addOnLayoutChangeListener(layoutListener);
        target.addOnAttachStateChangeListener(attachListener);
        attachToHost();
        place();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        if (number == 0) {
            hide(false);
            return this;
        }
        text = number > 99 ? "99+" : String.valueOf(number);
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
        place();
        invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        animate().cancel();
        if (animate && getVisibility() == VISIBLE && isAttachedToWindow()) {
            animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                    setAlpha(1f);
                }
            }).start();
        } else {
            setVisibility(GONE);
        }
    }

    private void unbind() {
        if (target != null) {
            target.removeOnLayoutChangeListener(layoutListener);
            target.removeOnAttachStateChangeListener(attachListener);
        }
        if (host != null) {
            host.getOverlay().remove(this);
            host = null;
        }
        target = null;
    }

    /** Puts this view into the overlay of the target's current parent. */
    private void attachToHost() {
        if (target == null) return;
        ViewParent parent = target.getParent();
        ViewGroup newHost = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        if (newHost == host) return;
        if (host != null) host.getOverlay().remove(this);
        host = newHost;
        if (host != null) host.getOverlay().add(this);
    }

    /** Sizes the badge for its text and lays it out at the target's top-right corner. */
    private void place() {
        if (target == null || host == null) return;
        float textWidth = textPaint.measureText(text);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        int h = (int) Math.ceil(Math.max(minDiameter, textHeight + padding));
        int w = (int) Math.ceil(Math.max(h, textWidth + 2 * padding));
        int right = (int) (target.getRight() + target.getTranslationX() - inset);
        int top = (int) (target.getTop() + target.getTranslationY() + inset);
        measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        layout(right - w, top, right, top + h);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text.isEmpty()) return;
        float w = getWidth();
        float h = getHeight();
        rect.set(0, 0, w, h);
        float radius = h / 2f;
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = h / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, w / 2f, baseline, textPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
