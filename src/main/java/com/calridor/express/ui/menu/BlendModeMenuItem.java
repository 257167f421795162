package com.calridor.express.ui.menu;

import android.content.Context;
import android.graphics.Bitmap;

import com.calridor.framework.GeneralImage;
import com.calridor.framework.Image;
import com.calridor.framework.SessionManager;
import com.calridor.model.EffectItem;
import com.calridor.model.EffectPack;
import com.calridor.model.effect.Effect;
import com.calridor.processing.BlendMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands for the menu entry of a tool whose options are the blend modes: its pack holds one
 * BlendModeEffect per mode, thumbnailed on the photo with the loaded image blended in.
 */
public class BlendModeMenuItem extends EffectMenuItem {
	private final Context context;
	private Bitmap base;

	/** pack: the options, or null for one per BlendMode. */
	public BlendModeMenuItem(Context context, MenuNode parent, int categoryId, String id, String label, EffectPack pack) {
		super(id, label, categoryId, pack);
		this.context = context;
		this.parent = parent;
		if (pack == null) {
			List<EffectItem> items = new ArrayList<EffectItem>();
			for (BlendMode mode : BlendMode.values()) items.add(item(new BlendModeEffect(mode)));
			this.pack = new EffectPack(items);
		}
	}

	private EffectItem item(final BlendModeEffect effect) {
		String name = effect.getBlendMode().name();
		return new EffectItem(getId(), getCategoryId(), null, name.charAt(0) + name.substring(1).toLowerCase(), "") {
			@Override
			public Effect getEffect() {
				return effect;
			}

			@Override
			public Bitmap getThumbEffect() {
				if (effect.thumb == null) effect.thumb = effect.apply(thumbBase());
				return effect.thumb;
			}
		};
	}

	/** The photo at thumbnail size. */
	private Bitmap thumbBase() {
		if (base == null) {
			Image image = SessionManager.getInstance().getImage();
			base = image == null ? Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
					: Bitmap.createScaledBitmap(image.getBitmap(), 64, 64, true);
		}
		return base;
	}

	/** The image blended in by the options (null: none). */
	public void setImage(GeneralImage image) {
		Bitmap layer = null;
		try {
			if (image != null) layer = image.getPreview(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < pack.size(); i++) {
			Effect effect = pack.getItem(i).getEffect();
			if (effect instanceof BlendModeEffect) ((BlendModeEffect) effect).setLayer(layer);
		}
	}
}
