/*
 * Spinner whose setSelection calls the item-selected listener even when the position is unchanged,
 * a case the base Spinner does not report, and which records whether performClick opened the
 * dropdown.
 */
package com.gartelio.xtongda.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class ReSpinner extends Spinner {

	public ReSpinner(Context context) {
        super(context);
    }

    public ReSpinner(Context context, AttributeSet set) {
        super(context, set);
    }

    public ReSpinner(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Compared before super runs, since super updates the selection; choosing 2 while 2 is
        // selected calls the listener once, from here.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected && getOnItemSelectedListener() != null) {
        		getOnItemSelectedListener().onItemSelected(this, getSelectedView(),
                        position, getSelectedItemId());
        }
    }

	// 是否弹出列表
	public boolean isDropDownMenuShown = false;

	@Override
	public boolean performClick() {
		// 弹出列表
		isDropDownMenuShown = true;
		// The flag is set before the popup opens; only setDropDownMenuShown clears it again.
		return super.performClick();
	}

	// 得到是否点击弹出列表
	public boolean isDropDownMenuShown() {
		return isDropDownMenuShown;
	}

	public void setDropDownMenuShown(boolean isDropDownMenuShown) {
		this.isDropDownMenuShown = isDropDownMenuShown;
	}

	@Override
	public void setSelection(int position) {
		boolean sameSelected = position == getSelectedItemPosition();
		super.setSelection(position);
		if (sameSelected && getOnItemSelectedListener() != null) {
			getOnItemSelectedListener().onItemSelected(this, getSelectedView(),
					position, getSelectedItemId());

		}
	}

	@Override
	public void onDetachedFromWindow() {  
        super.onDetachedFromWindow();  
	}
}
