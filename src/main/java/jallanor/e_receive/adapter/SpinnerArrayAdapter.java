/*
 * An ArrayAdapter over a String array that builds a new black 16sp TextView for every call, both
 * for the closed spinner and for each dropdown entry. The layout id goes only to the superclass,
 * and convertView is never reused. The dropdown entries alone get padding.
 */
package jallanor.e_receive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jallanor.e_receive.utils.Utils;

public class SpinnerArrayAdapter extends ArrayAdapter<String> {

    private Context context;
    private String[] itemsStatus;
    private Utils utils;

    public SpinnerArrayAdapter(Context context, int layoutId, String[] itemsStatus) {
        super(context, layoutId, itemsStatus);
        this.context = context;
        this.itemsStatus = itemsStatus;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Reads from the stored array, which is the same array given to the superclass, so
        // positions line up with its count.
        TextView txt = new TextView(context);
        txt.setTextSize(16);
        txt.setTextColor(Color.BLACK);
        txt.setText(itemsStatus[position]);
        return txt;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt)
    {
        TextView txt = new TextView(context);
        txt.setTextSize(16);
        // Pads 10 px left and right and 5 px top and bottom, only in the open list.
        txt.setPadding(10, 5, 10, 5);
        txt.setTextColor(Color.BLACK);
        txt.setText(itemsStatus[position]);
        return txt;
    }
}
