/*
 * An ArrayAdapter over TableUserKasbag rows that shows each user's getNama_lengkap as a black 18sp
 * TextView in the Roboto REGULAR typeface from Utils. Unlike the jabatan and kurir spinner
 * adapters, it sets no gravity, so the text keeps the TextView's default alignment. getView and
 * getDropDownView share one body. Each builds a new view and never reuses convertView, and any
 * exception is printed before the partly styled view is returned.
 */
package jallanor.e_receive.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jallanor.e_receive.database.TableUserKasbag;
import jallanor.e_receive.utils.Utils;

public class SpinnerUserKasbagAdapter extends ArrayAdapter<TableUserKasbag> {

    private Context context;
    private List<TableUserKasbag> itemsData = new ArrayList<>();
    private final Utils utils;

    public SpinnerUserKasbagAdapter(Context context, int layoutId, List<TableUserKasbag> objects) {
        super(context, layoutId, objects);
        this.context = context;
        // The same list object is held here and by the superclass, so positions match the
        // superclass count.
        this.itemsData = objects;
        utils = new Utils();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // I created a dynamic TextView here, but you can reference your own  custom layout for each spinner item
        TextView txt = new TextView(context);
        // The font lookup comes first, so if it throws, the view is returned with no size, color
        // or text set.
        try {
            txt.setTypeface(utils.setFontTypeRoboto(context, "REGULAR"));
            txt.setTextSize(18);
            txt.setTextColor(Color.BLACK);
            txt.setText(itemsData.get(position).getNama_lengkap());
            return txt;
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Reached only after an exception, returning the view with whatever styling was applied
        // before the failure.
        return txt;
    }

    /**
     * The same rendering as getView, used for the open dropdown list.
     */
    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt)
    {
        // I created a dynamic TextView here, but you can reference your own  custom layout for each spinner item
        TextView txt = new TextView(context);
        try {
            txt.setTypeface(utils.setFontTypeRoboto(context, "REGULAR"));
            txt.setTextSize(18);
            txt.setTextColor(Color.BLACK);
            txt.setText(itemsData.get(position).getNama_lengkap());
            return txt;
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return txt;
    }
}
