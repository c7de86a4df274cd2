/*
 * Builds and shows SweetAlertDialog popups (success, info, error, warning, logout and progress)
 * and a plain spinner Dialog, most of them with the Roboto regular typeface applied to their
 * title, content and buttons. Most builders create a dialog, show it, look up its views to restyle
 * them, and then set the texts. Most of them store the dialog in the public sd field, and many
 * also return it so the caller can attach click listeners or dismiss it. The spinner is kept in
 * progressdialog instead. sweetProgress runs a timer that recolours its bar using the counter i,
 * then turns the dialog into a success message.
 */
package jallanor.e_receive.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.Wave;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import jallanor.e_receive.R;

public class SweetAlert{

    /**
     * Holds the most recent dialog from the builders that assign it. Each such call replaces the
     * reference, so an earlier dialog stays reachable only through a reference the caller kept.
     * For the void builders this field is the only handle for dismissing their dialog.
     */
    public SweetAlertDialog sd;
    /**
     * Holds the spinner dialog from showProgressDialog. That dialog is made non-cancelable, so the
     * caller has to dismiss it through this field.
     */
    public Dialog progressdialog;

    /**
     * Tick index for sweetProgress. It starts at -1, meaning no tick has run, so the first onTick
     * raises it to 0 and picks the first colour.
     */
    private int i = -1;

    /**
     * Plain dialog with content text only. Both a back press and a touch outside dismiss it, and
     * since nothing is returned, sd is the only handle.
     */
    public void SweetBasic(Context context, String Aksi) {

        sd = new SweetAlertDialog(context);
        sd.setCancelable(true);
        sd.setContentText(Aksi);
        sd.setCanceledOnTouchOutside(true);
        sd.show();
    }


    /**
     * Success dialog with a fixed title, the given message and the library's default fonts. It is
     * reachable through sd.
     */
    public void SweetSukses(Context context, String Aksi) {
        sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
        sd.setTitleText("Sukses!");
        sd.setContentText(Aksi);
        sd.show();
    }

    /**
     * Resolves the resource id to text first. An unknown id throws Resources.NotFoundException out
     * of this method before sd is touched. The text becomes the title, with no content text and
     * only the confirm button.
     */
    public SweetAlertDialog SweetKonfirmasi(Context context, int Aksi) {
        Utils utils = new Utils();
        String stringAksi = context.getResources().getString(Aksi);
        sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);

        // The dialog is shown before the view lookups so its layout has been created. The
        // setTypeface calls that follow dereference whatever findViewById returned.
        sd.show();
        Typeface type = utils.setFontTypeRoboto(context, "REGULAR");
        TextView txtTitle = (TextView) sd.findViewById(R.id.title_text);
        TextView txtDesc = (TextView) sd.findViewById(R.id.content_text);
        Button btnDismis = (Button) sd.findViewById(R.id.confirm_button);
        txtTitle.setTypeface(type);
        txtDesc.setTypeface(type);
        btnDismis.setTypeface(type);

        sd.setTitleText(stringAksi);
        sd.showCancelButton(false);
        sd.setCanceledOnTouchOutside(false);
        sd.setConfirmText("Ok");
        return sd;
    }



    /**
     * Info dialog of NORMAL_TYPE with a fixed title and the given text as content. Unlike the
     * confirmation variants, a touch outside dismisses it.
     */
    public SweetAlertDialog SweetPerihal(Context context, String Aksi) {
        Utils utils = new Utils();
        sd = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);

        sd.show();
        Typeface type = utils.setFontTypeRoboto(context, "REGULAR");
        TextView txtTitle = (TextView) sd.findViewById(R.id.title_text);
        TextView txtDesc = (TextView) sd.findViewById(R.id.content_text);
        Button btnDismis = (Button) sd.findViewById(R.id.confirm_button);
        txtTitle.setTypeface(type);
        txtDesc.setTypeface(type);
        btnDismis.setTypeface(type);

        sd.setTitleText("Perihal");
        sd.setContentText(Aksi);
        sd.showCancelButton(false);
        sd.setCanceledOnTouchOutside(true);
        sd.setConfirmText("Ok");
        return sd;
    }

    /**
     * Same success layout as the int overload, but with a fixed title and the caller's text as
     * content. The cancel button's visibility is left at the library default.
     */
    public SweetAlertDialog SweetKonfirmasi(Context context, String Aksi) {
        Utils utils = new Utils();
        sd = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);

        sd.show();
        Typeface type = utils.setFontTypeRoboto(context, "REGULAR");
        TextView txtTitle = (TextView) sd.findViewById(R.id.title_text);
        TextView txtDesc = (TextView) sd.findViewById(R.id.content_text);
        Button btnDismis = (Button) sd.findViewById(R.id.confirm_button);
        txtTitle.setTypeface(type);
        txtDesc.setTypeface(type);
        btnDismis.setTypeface(type);

        sd.setTitleText("Sukses");
        sd.setContentText(Aksi);
        sd.setCanceledOnTouchOutside(false);
        sd.setConfirmText("Ok");
        return sd;
    }


    /**
     * Error dialog that puts the message in the title and hides the content text. It styles
     * cancel_button rather than confirm_button because its single action is given as cancel text.
     */
    public SweetAlertDialog SweetErrorOneAction(Context context, String aksi) {
        try {
            Utils utils = new Utils();
            sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            sd.show();
            Typeface type = utils.setFontTypeRoboto(context, "REGULAR");

            TextView txtTitle = (TextView) sd.findViewById(R.id.title_text);
            TextView txtDesc = (TextView) sd.findViewById(R.id.content_text);
            Button btnDismis = (Button) sd.findViewById(R.id.cancel_button);
            txtTitle.setTypeface(type);
            txtDesc.setTypeface(type);
            btnDismis.setTypeface(type);
            sd.setTitleText(aksi);
            sd.setCancelable(true);
            sd.setCanceledOnTouchOutside(false);
            sd.showContentText(false);
            sd.setCancelText("Kembali");
        } catch (Resources.NotFoundException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return sd;
    }

    /**
     * The string lookup sits inside the try. An unknown id is therefore caught before sd is
     * reassigned, and the method returns the previous sd, or null if none was built yet.
     */
    public SweetAlertDialog SweetErrorOneAction(Context context, int aksi) {
        try {
            Utils utils = new Utils();
            String stringAksi = context.getResources().getString(aksi);
            sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            sd.show();
            Typeface type = utils.setFontTypeRoboto(context, "REGULAR");

            TextView txtTitle = (TextView) sd.findViewById(R.id.title_text);
            TextView txtDesc = (TextView) sd.findViewById(R.id.content_text);
            Button btnDismis = (Button) sd.findViewById(R.id.cancel_button);
            txtTitle.setTypeface(type);
            txtDesc.setTypeface(type);
            btnDismis.setTypeface(type);
            sd.setTitleText(stringAksi);
            sd.setCancelable(true);
            sd.setCanceledOnTouchOutside(false);
            sd.showContentText(false);
            sd.setCancelText("Kembali");
        } catch (Resources.NotFoundException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return sd;
    }

    /**
     * Two-action error dialog with cancel labelled Kembali and confirm labelled Refresh. The
     * caller attaches listeners to the returned dialog to act on either choice. A touch outside
     * does not dismiss it.
     */
    public SweetAlertDialog SweetError(Context context, String title, String description) {
        try {
            Utils utils = new Utils();
            sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            sd.show();
            Typeface type = utils.setFontTypeRoboto(context, "REGULAR");
            TextView txtTitle = (TextView) sd.findViewById(R.id.title_text);
            TextView txtDesc = (TextView) sd.findViewById(R.id.content_text);
            Button btnDismis = (Button) sd.findViewById(R.id.cancel_button);
            Button btnYes = (Button) sd.findViewById(R.id.confirm_button);
            txtTitle.setTypeface(type);
            txtDesc.setTypeface(type);
            btnYes.setTypeface(type);
            btnDismis.setTypeface(type);
            sd.setTitleText(title);
            sd.setContentText(description);
            sd.setCanceledOnTouchOutside(false);
            sd.showCancelButton(true);
            sd.setCancelText("Kembali");
            sd.setConfirmText("Refresh");
        } catch (Resources.NotFoundException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return sd;
    }

    /**
     * Same as the three-argument SweetError, except that the confirm button reads Simpan.
     */
    public SweetAlertDialog SweetSimpanError(Context context, String title, String description) {
        try {
            Utils utils = new Utils();
            sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            sd.show();
            Typeface type = utils.setFontTypeRoboto(context, "REGULAR");
            TextView txtTitle = (TextView) sd.findViewById(R.id.title_text);
            TextView txtDesc = (TextView) sd.findViewById(R.id.content_text);
            Button btnDismis = (Button) sd.findViewById(R.id.cancel_button);
            Button btnYes = (Button) sd.findViewById(R.id.confirm_button);
            txtTitle.setTypeface(type);
            txtDesc.setTypeface(type);
            btnYes.setTypeface(type);
            btnDismis.setTypeface(type);
            sd.setTitleText(title);
            sd.setContentText(description);
            sd.setCanceledOnTouchOutside(false);
            sd.showCancelButton(true);
            sd.setCancelText("Kembali");
            sd.setConfirmText("Simpan");
        } catch (Resources.NotFoundException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return sd;
    }

    /**
     * The pDialog argument is replaced at once by a new success dialog. The caller's own variable
     * is unchanged because Java passes references by value, and the original argument comes back
     * only if the constructor throws. sd is not touched.
     */
    public SweetAlertDialog SweetSimpanLanjutan(SweetAlertDialog pDialog, Context context, String title, String description) {
        try {
            Utils utils = new Utils();
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
            pDialog.show();
            Typeface type = utils.setFontTypeRoboto(context, "REGULAR");
            TextView txtTitle = (TextView) pDialog.findViewById(R.id.title_text);
            TextView txtDesc = (TextView) pDialog.findViewById(R.id.content_text);
            Button btnDismis = (Button) pDialog.findViewById(R.id.cancel_button);
            Button btnYes = (Button) pDialog.findViewById(R.id.confirm_button);
            txtTitle.setTypeface(type);
            txtDesc.setTypeface(type);
            btnYes.setTypeface(type);
            btnDismis.setTypeface(type);
            pDialog.setTitleText(title);
            pDialog.setContentText(description);
            pDialog.setCanceledOnTouchOutside(false);
            // Only the confirm button stays visible, and its label is lowercase.
            pDialog.showCancelButton(false);
            pDialog.setConfirmText("ok");
            return pDialog;
        } catch (Resources.NotFoundException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return pDialog;
    }

    /**
     * Returns nothing, so sd is the only way to reach this dialog. Only the confirm text is set;
     * the cancel button is left at the library default.
     */
    public void SweetErrorWithTitle(Context context, String title, String description) {
        try {
            Utils utils = new Utils();
            sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            sd.show();
            Typeface type = utils.setFontTypeRoboto(context, "REGULAR");
            TextView txtTitle = (TextView) sd.findViewById(R.id.title_text);
            TextView txtDesc = (TextView) sd.findViewById(R.id.content_text);
            Button btnDismis = (Button) sd.findViewById(R.id.cancel_button);
            Button btnYes = (Button) sd.findViewById(R.id.confirm_button);
            txtTitle.setTypeface(type);
            txtDesc.setTypeface(type);
            btnYes.setTypeface(type);
            btnDismis.setTypeface(type);
            sd.setTitleText(title);
            sd.setContentText(description);
            sd.setCanceledOnTouchOutside(false);
            sd.setConfirmText("Kembali");
        } catch (Resources.NotFoundException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logout prompt with cancel labelled Kembali and confirm labelled Keluar. The custom image is
     * set together with CUSTOM_IMAGE_TYPE before the dialog is shown.
     */
    public SweetAlertDialog SweetLogout(Context context, String title, String description) {
        try {
            Utils utils = new Utils();
            sd = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
            sd.setCustomImage(R.mipmap.ic_exit);
            sd.show();
            Typeface type = utils.setFontTypeRoboto(context, "REGULAR");
            TextView txtTitle = (TextView) sd.findViewById(R.id.title_text);
            TextView txtDesc = (TextView) sd.findViewById(R.id.content_text);
            Button btnDismis = (Button) sd.findViewById(R.id.cancel_button);
            Button btnYes = (Button) sd.findViewById(R.id.confirm_button);
            txtTitle.setTypeface(type);
            txtDesc.setTypeface(type);
            btnYes.setTypeface(type);
            btnDismis.setTypeface(type);
            sd.setTitleText(title);
            sd.setContentText(description);
            sd.setCanceledOnTouchOutside(false);
            sd.showCancelButton(true);
            sd.setCancelText("Kembali");
            sd.setConfirmText("Keluar");
        } catch (Resources.NotFoundException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return sd;
    }

    /**
     * Error message under the fixed title Oops.... It is reachable only through sd.
     */
    public void SweetError(Context context, String Aksi) {
        try {
            Utils utils = new Utils();
            sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            sd.show();
            Typeface type = utils.setFontTypeRoboto(context, "REGULAR");
            TextView txtTitle = (TextView) sd.findViewById(R.id.title_text);
            TextView txtDesc = (TextView) sd.findViewById(R.id.content_text);
            Button btnDismis = (Button) sd.findViewById(R.id.confirm_button);
            txtTitle.setTypeface(type);
            txtDesc.setTypeface(type);
            btnDismis.setTypeface(type);
            sd.setTitleText("Oops...");
            sd.setContentText(Aksi);
        } catch (Resources.NotFoundException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Works like the String overload after resolving the resource id. An unknown id is caught and
     * printed, no new dialog is made, and sd keeps its previous value.
     */
    public void SweetError(Context context, int Aksi) {
        try {
            Utils utils = new Utils();
            String stringAksi = context.getResources().getString(Aksi);
            sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            sd.show();
            Typeface type = utils.setFontTypeRoboto(context, "REGULAR");
            TextView txtTitle = (TextView) sd.findViewById(R.id.title_text);
            TextView txtDesc = (TextView) sd.findViewById(R.id.content_text);
            Button btnDismis = (Button) sd.findViewById(R.id.confirm_button);
            txtTitle.setTypeface(type);
            txtDesc.setTypeface(type);
            btnDismis.setTypeface(type);
            sd.setTitleText("Oops...");
            sd.setContentText(stringAksi);
        } catch (Resources.NotFoundException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This dialog is WARNING_TYPE and is not stored in sd; only the returned reference reaches it.
     */
    public SweetAlertDialog SweetWarning(Context context, String desc, String textNo, String textYes){
        SweetAlertDialog sdWarning = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        Utils utils = new Utils();

        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        TextView txtTitle = (TextView) pDialog.findViewById(R.id.title_text);
        TextView txtCont = (TextView) pDialog.findViewById(R.id.content_text);
        Button btnTrue = (Button) pDialog.findViewById(R.id.confirm_button);
        Button btnFalse = (Button) pDialog.findViewById(R.id.cancel_button);
        // Only Resources.NotFoundException is caught here. Any other exception from styling
        // propagates to the caller while the already shown dialog stays on screen.
        try {
            Typeface type = utils.setFontTypeRoboto(context, "REGULAR");
            txtTitle.setTypeface(type);
            txtCont.setTypeface(type);
            btnTrue.setTypeface(type);
            btnFalse.setTypeface(type);
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
        pDialog.setTitleText("Apakah anda yakin?");
        pDialog.setContentText(desc);
        pDialog.setCancelText(textNo);
        // This later call overrides the false set before show(), so a touch outside does dismiss
        // this dialog. The cancel button carries textNo and the confirm button carries textYes.
        pDialog.setCanceledOnTouchOutside(true);
        pDialog.setConfirmText(textYes);
        pDialog.showCancelButton(true);
        return pDialog;
    }

    /**
     * Same warning layout and title as SweetWarning, but a touch outside never dismisses it. Only
     * the returned reference reaches it, because sd is not assigned.
     */
    public SweetAlertDialog SweetPemeriksaan(Context context, String desc, String textNo, String textYes){
        SweetAlertDialog sdWarning = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        Utils utils = new Utils();

        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        pDialog.show();
        TextView txtTitle = (TextView) pDialog.findViewById(R.id.title_text);
        TextView txtCont = (TextView) pDialog.findViewById(R.id.content_text);
        Button btnTrue = (Button) pDialog.findViewById(R.id.confirm_button);
        Button btnFalse = (Button) pDialog.findViewById(R.id.cancel_button);
        try {
            Typeface type = utils.setFontTypeRoboto(context, "REGULAR");
            txtTitle.setTypeface(type);
            txtCont.setTypeface(type);
            btnTrue.setTypeface(type);
            btnFalse.setTypeface(type);
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
        pDialog.setTitleText("Apakah anda yakin?");
        pDialog.setContentText(desc);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelText(textNo);
        pDialog.setConfirmText(textYes);
        pDialog.showCancelButton(true);
        return pDialog;
    }

    /**
     * Builds a dialog with no title bar from R.layout.progressdialog, whose progress bar shows a
     * white Wave animation. It is stored in progressdialog and cannot be cancelled by the user.
     */
    public void showProgressDialog(Context context, String messageType){

        ProgressBar mProgressBar;
        int[] progsta = {0};
        Handler handler = new Handler();

        progressdialog = new Dialog(context);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the layout's own views visible around the
        // spinner.
        progressdialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressdialog.setContentView(R.layout.progressdialog);

        mProgressBar = (ProgressBar) progressdialog.findViewById(R.id.progdialog_progressbar);
        progressdialog.setCancelable(false);

        Wave wave = new Wave();
        // Bounds of 100 by 100 pixels give the Wave drawable a size before the progress bar draws
        // it.
        wave.setBounds(0, 0, 100, 100);
        wave.setColor(context.getResources().getColor(R.color.md_white_1000));
        mProgressBar.setIndeterminateDrawable(wave);
        progressdialog.show();
    }


    /**
     * Progress dialog that runs for about 5.6 seconds, changing its bar colour every 800 ms, then
     * turns itself into a success dialog with an OK button. The returned reference lets the caller
     * attach a confirm listener or dismiss it early.
     */
    public SweetAlertDialog sweetProgress(Context context) {

        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("Loading");
        pDialog.show();
        // Set after show(), so a back press does not close the dialog while the timer runs.
        pDialog.setCancelable(false);
        // Cycles the progress bar colour on every tick, then switches to a success dialog
        new CountDownTimer(5600, 800) {

            @Override
            public void onTick(long millisUntilFinished) {
                // With a 5600 ms total and 800 ms steps there are about seven ticks, so i runs
                // from 0 to 6 and each value selects one colour. Any higher value matches no case
                // and leaves the colour unchanged.
                i++;
                switch (i){
                    case 0:
                        pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.blue_btn_bg_color));
                        break;
                    case 1:
                        pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.material_deep_teal_50));
                        break;
                    case 2:
                        pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.success_stroke_color));
                        break;
                    case 3:
                        pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.material_deep_teal_20));
                        break;
                    case 4:
                        pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.material_blue_grey_80));
                        break;
                    case 5:
                        pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.warning_stroke_color));
                        break;
                    case 6:
                        pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.success_stroke_color));
                        break;
                }
            }

            @Override
            public void onFinish() {
                // Resets the counter so the next sweetProgress run starts again from the first
                // colour.
                i=-1;
                // changeAlertType switches the same dialog object in place, so the reference
                // returned earlier now points at the success dialog.
                pDialog.setTitleText("Success!")
                        .setConfirmText("OK")
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            }
        }.start();
        return pDialog;
    }
}
