package com.calridor.express.ui.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** A menu tile bound to a MenuNode (its tag); can carry a premium badge. */
public class MenuButton extends TextView {
	private static final Paint BADGE = new Paint(Paint.ANTI_ALIAS_FLAG);
	static {
		BADGE.setColor(0xFFFFC107);
	}
	private boolean premium;

	public MenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuNode getMenuNode() {
		return getTag() instanceof MenuNode ? (MenuNode) getTag() : null;
	}

	/** Disabled nodes show disabled, unavailable ones dimmed. */
	public void refreshState() {
		MenuNode node = getMenuNode();
		if (node != null) {
			setEnabled(node.isEnabled());
			setAlpha(node.isAvailable() ? 1f : 0.5f);
		}
	}

	public void setOnPremiumBadge(boolean on) {
		premium = on;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (premium) {
			float r = MenuDimens.buttonMargin;
			canvas.drawCircle(getWidth() - 2 * r, 2 * r, r, BADGE);
		}
	}
}
