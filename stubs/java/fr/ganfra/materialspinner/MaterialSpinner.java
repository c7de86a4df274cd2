/*
 * Stand-in for the MaterialSpinner library (no registry here serves it): a Spinner whose first row
 * is the hint from the ms_hint attribute. setSelection takes the position with the hint counted;
 * the selection listener gets the position without it, so -1 means the hint. Only what the app
 * calls.
 */
package fr.ganfra.materialspinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Paints no underline, floating label or error text, all of which the MaterialSpinner library
 * draws itself; only the hint row is kept.
 */
public class MaterialSpinner extends Spinner {

    private static final Object HINT = new Object();

    private CharSequence hint = "";

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        int hintAttr = context.getResources().getIdentifier("ms_hint", "attr", context.getPackageName());
        if (hintAttr != 0) {
            TypedArray values = context.obtainStyledAttributes(attrs, new int[]{hintAttr});
            CharSequence text = values.getText(0);
            values.recycle();
            if (text != null) {
                hint = text;
            }
        }
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(new HintAdapter(adapter));
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener == null ? null : new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(parent, view, position - 1, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    private class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter items;

        HintAdapter(SpinnerAdapter items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? hint : items.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : items.getItemId(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView() : items.getView(position - 1, itemView(convertView), parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView() : items.getDropDownView(position - 1, itemView(convertView), parent);
        }

        /** A Spinner allows one view type, so the hint's view is never handed to the items. */
        private View itemView(View convertView) {
            return convertView == null || convertView.getTag() == HINT ? null : convertView;
        }

        private View hintView() {
            TextView view = new TextView(getContext());
            view.setTag(HINT);
            view.setText(hint);
            // The hint is always grey here, whereas the library takes its colour from the
            // ms_hintColor attribute.
            view.setTextColor(Color.GRAY);
            return view;
        }
    }
}
