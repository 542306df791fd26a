/*
 * Adds nothing to FrameAdapter; only the constructor's parameter name differs.
 */
package com.lorsavan.lionphotoframe.adapter;

import android.content.Context;

/**
 * Shows the effect swatches the way FrameAdapter shows frames.
 */
public class EffectAdapter extends FrameAdapter {
	public EffectAdapter(Context context, int[] effectIds) {
		super(context, effectIds);
	}
}
