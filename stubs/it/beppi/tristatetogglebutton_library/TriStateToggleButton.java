// Small working replacement for TriStateToggleButton, written from its callers: a switch
// drawn as a rounded track (green on, grey off) with a white knob; a tap flips on/off and
// tells the listener, while setToggleOn/Off only set the state (screens call them from
// inside the listener).
package it.beppi.tristatetogglebutton_library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Taps report the new status to the listener as a boolean and as 2 for on or 0 for off; unless the
 * layout sets a size, the view asks for 52 by 28 dp, and its knob sits right when on, left when
 * off.
 */
public class TriStateToggleButton extends View {

    public enum ToggleStatus {on, off}

    public interface OnToggleChanged {
        void onToggle(ToggleStatus toggleStatus, boolean booleanToggleStatus, int toggleIntValue);
    }

    private ToggleStatus status = ToggleStatus.off;
    private OnToggleChanged listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public TriStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        listener = onToggleChanged;
    }

    public void setToggleOn() {
        status = ToggleStatus.on;
        invalidate();
    }

    public void setToggleOff() {
        status = ToggleStatus.off;
        invalidate();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        status = status == ToggleStatus.on ? ToggleStatus.off : ToggleStatus.on;
        invalidate();
        if (listener != null) {
            boolean on = status == ToggleStatus.on;
            listener.onToggle(status, on, on ? 2 : 0);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * dp), widthMeasureSpec),
                resolveSize((int) (28 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        boolean on = status == ToggleStatus.on;
        rect.set(0, 0, w, h);
        paint.setColor(on ? Color.rgb(76, 175, 80) : Color.rgb(170, 170, 170));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(on ? w - r : r, r, r * 0.8f, paint);
    }
}
