/*
 * Shows a full-screen, transparent popup from the bottom of the screen with two option rows, a
 * cancel row and an optional overlay row. Every click lands in onClick, which forwards it to the
 * ItemListener or the OverlayClickListener and then dismisses the popup. The overlay row and its
 * divider stay hidden until setOverlayVisible(true) is called. showAtBottom sets the animation and
 * anchors the popup.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.R;

public class BottomMenuPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Optional and set only through setOverlayListener; while it is null, an overlay click just
     * dismisses the popup.
     */
    private OverlayClickListener overlayListener;
    private ItemListener itemListener;
    private RelativeLayout overlayLayout;
    private View contentView;
    private View divider;
    private FragmentActivity activity;

    public interface OverlayClickListener {
        public void onOverlayClick();
    }

    public interface ItemListener {
        public void onFirstOption();

        public void onSecondOption();
    }

    /**
     * Inflates the layout without a parent and registers this popup as the click listener on each
     * tappable view. It also hides the overlay row and its divider.
     */
    public BottomMenuPopup(FragmentActivity activity, ItemListener itemListener) {
        super(activity);

        this.activity = activity;
        this.itemListener = itemListener;
        this.contentView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.v_bottom_pop, null);

        // Both views are shown or hidden together by setOverlayVisible.
        overlayLayout = (RelativeLayout) contentView.findViewById(R.id.r0);
        divider = contentView.findViewById(R.id.line);
        divider.setVisibility(View.GONE);

        overlayLayout.setOnClickListener(this);
        overlayLayout.setVisibility(View.GONE);

        ((TextView) contentView.findViewById(R.id.pz)).setOnClickListener(this);
        ((RelativeLayout) contentView.findViewById(R.id.r1)).setOnClickListener(this);

        ((TextView) contentView.findViewById(R.id.tk)).setOnClickListener(this);
        ((RelativeLayout) contentView.findViewById(R.id.r2)).setOnClickListener(this);

        ((TextView) contentView.findViewById(R.id.cancer)).setOnClickListener(this);
        ((RelativeLayout) contentView.findViewById(R.id.rl_parent)).setOnClickListener(this);

        // Full-screen size with a transparent color-0 background. Touches outside the content
        // still reach the popup, and because it is focusable it also takes key input.
        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);

    }

    @Override
    public void onClick(View v) {
        // Each option has two ids, the text and its enclosing row, mapped to the same callback.
        // The cancel text and rl_parent have no case, so tapping them only dismisses.
        switch (v.getId()) {
        case R.id.r1:
        case R.id.pz:
            if (this.itemListener != null) {
                this.itemListener.onFirstOption();
            }
            break;
        case R.id.r2:
        case R.id.tk:
            if (this.itemListener != null) {
                this.itemListener.onSecondOption();
            }
            break;
        case R.id.r0:
            if (this.overlayListener != null) {
                this.overlayListener.onOverlayClick();
            }
            break;
        }

        // Runs after every click, including after a callback, so a listener that needs the popup
        // again must show it again.
        dismiss();
    }

    public void setOverlayVisible(boolean show) {
        if (show) {
            overlayLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            overlayLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * The animation style is set before showAtLocation so that it applies to this showing. The
     * zero offsets place the popup flush with the bottom of the anchor's window.
     */
    public void showAtBottom(View v) {
        setAnimationStyle(R.style.PopupAnimation);
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    public void setOverlayListener(OverlayClickListener l) {
        this.overlayListener = l;
    }
}
