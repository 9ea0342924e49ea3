/*
 * A TextView whose text shadow colour follows its selected state, applied in onDraw just before
 * the normal drawing. The field selected remembers which shadow was last applied, so
 * setShadowLayer runs only when the state changes rather than on every frame.
 */
package com.zenvanix.r167;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewShadowState extends TextView {

	/**
	 * -1 means no shadow applied yet, 0 the normal shadow and 1 the selected shadow.
	 */
	private int selected=-1;
	
	/**
	 * Green and red apply until setShadColors is called.
	 */
	private int shad=Color.GREEN;
	private int shad_sel=Color.RED;
	
	public TextViewShadowState(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TextViewShadowState(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TextViewShadowState(Context context) {
		super(context);
	}
	
	/**
	 * selected is not reset here, so new colours appear only after the selected state next
	 * changes.
	 */
	public void setShadColors(int shad_sel, int shad) {
		this.shad_sel=shad_sel;
		this.shad=shad;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		if(isSelected()) {
			// selectionné
			if(selected!=1) { 
				// Radius 1 with dx 0 and dy -1 places the shadow one pixel above the text.
				this.setShadowLayer(1, 0, -1, shad_sel); 
				selected=1; 
			}
		} else {
			// pas sélectionné
			if(selected!=0) { 
				this.setShadowLayer(1, 0, -1, shad);
				selected=0;
			}
		}

		super.onDraw(canvas);
	}

}
