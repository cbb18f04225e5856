/*
 * Renders the project drawing to a PNG or JPEG file and shares it through the base exporter.
 * makeExportFile builds a scene from a drawing factory set up by the label and point flags, then
 * pads the scene bounds and adds a coordinate system sized to that padded area. It draws
 * everything on a bitmap, compresses it into the file given at construction and returns the
 * matching URI. The type, transparency and visibility setters take effect only if called before
 * export.
 */
package ru.talletra.boring.android.io.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import ru.talletra.boring.Drawing.Bounding;
import ru.talletra.boring.Drawing.Interactive;
import ru.talletra.boring.Drawing.Rect;
import ru.talletra.boring.Drawing.RectF;
import ru.talletra.boring.Drawing.Scene;
import ru.talletra.boring.Drawing.Viewport;
import ru.talletra.boring.android.BoringProject;
import ru.talletra.boring.android.drawing.Ruler;
import ru.talletra.boring.android.drawing.StepSizeFixedStrategy;
import ru.talletra.boring.android.drawing.factory.DrawingFactory;
import ru.talletra.boring.android.drawing.factory.DrawingFactoryExport;

public class ExporterBitmap extends ExporterBase {
    /**
     * Pixels per scene unit; bounds 20 wide and 10 high become a 1000 by 500 pixel bitmap.
     */
    private static final float PIXEL_IN_METRE = 50f;
    /**
     * The file written to and the URI given to the share intent must refer to the same file; the
     * creator obtains both from ProjectFS.
     */
    private final File file;
    private final Uri fileUri;
    private FILE_TYPE fileType = FILE_TYPE.PNG;
    private boolean transparent = false;
    private boolean showLabels = true;
    private boolean showPoints = true;

    public ExporterBitmap(Context context, File file, Uri fileUri) {
        super(context);
        this.file = file;
        this.fileUri = fileUri;
    }

    private Paint createBackgroundPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    private Bitmap createBitmap(Interactive scene, Rect bounds) {
        // Sizes are rounded to whole pixels, and the bitmap grows with the drawing's extent.
        int width = Math.round(bounds.width() * PIXEL_IN_METRE);
        int height = Math.round(bounds.height() * PIXEL_IN_METRE);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Viewport viewport = new Viewport();
        viewport.setAxis(1, -1);
        viewport.setViewSize(bitmap.getWidth(), bitmap.getHeight());
        viewport.setVisibleRect(bounds);

        // The white background is skipped only for a transparent PNG; JPEG has no alpha channel,
        // so the transparent flag has no effect on it.
        if (!(fileType == FILE_TYPE.PNG && transparent)) {
            c.drawRect(0f, 0f, bitmap.getWidth(), bitmap.getHeight(), createBackgroundPaint());
        }
        scene.draw(c, viewport);

        return bitmap;
    }

    private DrawingFactory createDrawingFactory(BoringProject project) {
        DrawingFactoryExport drawingFactory = new DrawingFactoryExport(context, project);
        // showPoints controls bar points, surface points and, in createScene, the input point
        // together.
        drawingFactory.showBarLabels = this.showLabels;
        drawingFactory.showBarPoints = this.showPoints;
        drawingFactory.showSurfacePoints = this.showPoints;
        return drawingFactory;
    }

    private Scene createScene(BoringProject project, DrawingFactory factory) {
        Scene scene = new Scene();
        scene.addStatic(
                factory.createRuler(new StepSizeFixedStrategy(1), new Ruler.RulerVisibleDef(false, true, true, false)));
        scene.add(factory.createBars());
        scene.add(factory.createCommunications());
        if (showPoints) {
            scene.add(factory.createInputPoint());
        }
        scene.add(factory.createSurface());
        return scene;
    }

    public final FILE_TYPE getFileType() {
        return fileType;
    }

    @Override
    protected String getIntentType() {
        return "image/*";
    }

    public final boolean getTransparent() {
        return transparent;
    }

    @Override
    protected Uri makeExportFile(BoringProject project) throws IOException {
        DrawingFactory factory = createDrawingFactory(project);
        final Scene scene = createScene(project, factory);

        RectF bounds = scene.getBounds();
        // One unit of margin on each side keeps the drawing off the edges; at 50 pixels per unit
        // this adds 100 pixels to each dimension.
        final Rect rect = new Rect(bounds.minX() - 1, bounds.minY() - 1, bounds.maxX() + 1, bounds.maxY() + 1);
        Log.v("Export", "rect = " + rect.toString());
        // The coordinate system is added after the bounds are read and reports the padded rect as
        // its bounds, so it spans the whole image.
        scene.addStatic(factory.createCoordSystem(new StepSizeFixedStrategy(1), new Bounding() {
            @Override
            public RectF getBounds() {
                return rect;
            }
        }));
        Bitmap bitmap;
        try {
            bitmap = createBitmap(scene, rect);
        } catch (OutOfMemoryError e) {
            throw new IOException("Can't create bitmap: out of memory", e);
        }

        // отрисовка на файл
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 gives the highest JPEG quality; PNG is lossless and ignores it.
            bitmap.compress(fileType == FILE_TYPE.PNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
        } finally {
            if (os != null) {
                os.close();
            }
        }
        // The returned URI is the one passed to the constructor, not one derived from the file
        // here.
        return fileUri;
    }

    public final void setFileType(FILE_TYPE fileType) {
        this.fileType = fileType;
    }

    public final void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public final void setShowPoints(boolean showPoints) {
        this.showPoints = showPoints;
    }

    public final void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public enum FILE_TYPE {
        PNG, JPEG
    }
}
