/*
 * An ArrayAdapter over TableJabatan rows that shows each row's getJabatan_name as a centered,
 * black, 18sp TextView in the Roboto REGULAR typeface from Utils. The closed spinner and the
 * dropdown use identical code, and each call builds a new TextView without reusing convertView.
 * Any exception is printed and the partly styled TextView is still returned, so a failed font
 * lookup or a bad position gives a blank or default-font entry instead of a crash.
 */
package jallanor.e_receive.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jallanor.e_receive.database.TableJabatan;
import jallanor.e_receive.utils.Utils;

public class SpinnerJabatanAdapter extends ArrayAdapter<TableJabatan> {

    private Context context;
    private List<TableJabatan> itemsData = new ArrayList<>();
    private final Utils utils;

    public SpinnerJabatanAdapter(Context context, int layoutId, List<TableJabatan> objects) {
        super(context, layoutId, objects);
        this.context = context;
        // itemsData and the superclass share the caller's list object, so positions here match the
        // count the superclass reports.
        this.itemsData = objects;
        utils = new Utils();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // I created a dynamic TextView here, but you can reference your own  custom layout for each spinner item
        TextView txt = new TextView(context);
        // Steps run in order, so a throw at any one leaves only the earlier styling applied to the
        // returned view.
        try {
            txt.setTypeface(utils.setFontTypeRoboto(context, "REGULAR"));
            txt.setTextSize(18);
            txt.setTextColor(Color.BLACK);
            txt.setGravity(Gravity.CENTER);
            txt.setText(itemsData.get(position).getJabatan_name());
            return txt;
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached only after an exception; for example, if get(position) throws, the view has
        // font, size, color and gravity but no text.
        return txt;
    }

    /**
     * Builds exactly what getView builds, with no extra padding, so the open list looks the same
     * as the closed spinner.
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
            txt.setGravity(Gravity.CENTER);
            txt.setText(itemsData.get(position).getJabatan_name());
            return txt;
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return txt;
    }
}
