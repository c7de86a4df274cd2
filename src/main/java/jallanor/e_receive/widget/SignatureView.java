/*
 * Records finger strokes into one Path that onDraw paints, and later draws the same path onto a
 * white bitmap to save it as a JPEG. onTouchEvent extends the path and clears the flag that
 * isClear reports; clear() empties both the path and the flag. exportFile reuses the on-screen
 * paint, so the saved strokes have the same colour and width as the drawn ones.
 */
package jallanor.e_receive.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A pad that draws what the finger writes, and saves it as a JPEG on a white background.
 */
public class SignatureView extends View {

    /**
     * Holds every stroke since the last clear(); each ACTION_DOWN starts a new subpath in it with
     * moveTo rather than a new Path.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Turns false only when a MOVE or UP event adds a line, so a tap with no movement still leaves
     * the pad counted as clear.
     */
    private boolean clear = true;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                // Consuming DOWN is what makes the view receive the MOVE and UP events of the same
                // gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
            // UP shares the MOVE branch so the point where the finger lifts is joined to the
            // stroke too.
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                clear = false;
                invalidate();
                return true;
            default:
                // Any other action, for example ACTION_CANCEL, is not consumed and leaves the path
                // unchanged.
                return false;
        }
    }

    public void clear() {
        path.reset();
        clear = true;
        invalidate();
    }

    public boolean isClear() {
        return clear;
    }

    /**
     * Writes the signature to dir/fileName as a JPEG.
     */
    public void exportFile(String dir, String fileName) {
        // Before layout the view is 0 by 0, which createBitmap does not accept, so each side is at
        // least 1 pixel; such an export is a 1 by 1 white image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG stores no alpha, so the background is painted white first instead of being left
        // transparent.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        File folder = new File(dir);
        // The mkdirs result is not checked; if the folder is missing, opening the stream throws
        // and the IOException below is only printed.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            // Quality 90 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
