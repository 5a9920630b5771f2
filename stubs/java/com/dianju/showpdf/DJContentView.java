// Stand-in for the Dianju PDF signing view: renders no PDF; it keeps the opened file and values, and as a handwriting pad it records and draws finger strokes. It holds no licence, so no licence check and no login passes, and signing and stamping a document are refused.
package com.dianju.showpdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DJContentView extends View {
    public boolean canEditText;
    public String currNodeName;

    private final boolean handWritePad;
    private final Bitmap background;
    private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<List<PointF>> strokes = new ArrayList<List<PointF>>();
    private final Map<String, String> values = new HashMap<String, String>();
    private String filePath;
    private int currAction;
    private boolean locked;
    private boolean fingerWrite = true;
    private float downX, downY;
    private int clickX, clickY, clickWidth, clickHeight;

    public DJContentView(Context context) {
        this(context, false, 0, 0, 0, null, 255);
    }

    public DJContentView(Context context, boolean isHandWrite, int width, int height, int page, boolean hasPic,
                         Bitmap bitmap, int transValue) {
        this(context, isHandWrite, width, height, page, hasPic ? bitmap : null, transValue);
    }

    public DJContentView(Context context, boolean isHandWrite, int width, int height, int page, int transValue,
                         boolean hasPic) {
        this(context, isHandWrite, width, height, page, null, transValue);
    }

    public DJContentView(Context context, boolean isHandWrite, int width, int height, int page, boolean hasPic,
                         Bitmap bitmap) {
        this(context, isHandWrite, width, height, page, hasPic ? bitmap : null, 255);
    }

    private DJContentView(Context context, boolean isHandWrite, int width, int height, int page, Bitmap bitmap,
                          int transValue) {
        super(context);
        handWritePad = isHandWrite;
        background = bitmap;
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeCap(Paint.Cap.ROUND);
        pen.setStrokeWidth(10);
        pen.setColor(Color.BLACK);
        if (!isHandWrite) {
            setBackgroundColor(Color.WHITE);
        }
        if (getBackground() != null) {
            getBackground().setAlpha(transValue);
        }
    }

    /** Without a licence no user can log in, the SDK's demo users included. */
    public int login(String name, int mode, String password) {
        return 0;
    }

    /** No licence can be verified by the stand-in. */
    public int verifyLic(String lic) {
        return 0;
    }

    public int verifyLic() {
        return 0;
    }

    public String getLicOnline(String user, String password) throws IOException {
        return "无在线授权服务";
    }

    public int openFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        filePath = path;
        return 1;
    }

    public int openTempFile(String path) {
        return openFile(path);
    }

    /** Writes the opened file to path; an empty path (or the same file) keeps it where it is. */
    public int saveFile(String path) {
        if (filePath == null) {
            return 0;
        }
        if (path == null || path.isEmpty() || new File(path).getAbsolutePath().equals(new File(filePath).getAbsolutePath())) {
            return 1;
        }
        try {
            InputStream in = new FileInputStream(filePath);
            OutputStream out = new FileOutputStream(path);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }

    public void disposeResource() {
        strokes.clear();
        values.clear();
        filePath = null;
    }

    public void setValue(String name, String value) {
        values.put(name, value);
    }

    /** Signing a document needs a logged-in user: refused. */
    public int insertNoteByWH(String name, int type, int page, int x, int y, int width, int height) {
        return 0;
    }

    /** Signing a document needs a logged-in user: nothing is pasted. */
    public void pasteNodesToArea(String name, String nodes) {
    }

    /** Stamping a document needs a logged-in user: refused. */
    public int addSeal(String sealPath, String pfxPath, String pfxPassword, int type) {
        return 0;
    }

    public void freshPDF() {
        invalidate();
    }

    public void setCurrAction(int action) {
        currAction = action;
    }

    public int getCurrAction() {
        return currAction;
    }

    public void lockScreen() {
        locked = true;
    }

    public void unLockScreen() {
        locked = false;
    }

    public boolean isLockScreen() {
        return locked;
    }

    public void setAutoPlayVoice(boolean autoPlay) {
    }

    public void setUseDefaultPopView(boolean use) {
    }

    public void setUseFingerWrite(boolean use) {
        fingerWrite = use;
    }

    public void setPenAttr(int width, int color) {
        pen.setStrokeWidth(width);
        pen.setColor(color);
    }

    public int getClickPage() {
        return 0;
    }

    public int getClickNodeX() {
        return clickX;
    }

    public int getClickNodeY() {
        return clickY;
    }

    public int getClickNodeWidth() {
        return clickWidth;
    }

    public int getClickNodeHeight() {
        return clickHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return true;
        }
        boolean writing = handWritePad && fingerWrite;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                if (writing) {
                    strokes.add(new ArrayList<PointF>());
                }
                break;
            case MotionEvent.ACTION_UP:
                clickX = (int) Math.min(downX, event.getX());
                clickY = (int) Math.min(downY, event.getY());
                clickWidth = (int) Math.abs(event.getX() - downX);
                clickHeight = (int) Math.abs(event.getY() - downY);
                break;
            default:
                break;
        }
        if (writing && !strokes.isEmpty()) {
            strokes.get(strokes.size() - 1).add(new PointF(event.getX(), event.getY()));
            invalidate();
        }
        return true;
    }

    public void undoAll(boolean refresh) {
        strokes.clear();
        if (refresh) {
            invalidate();
        }
    }

    /** The strokes as "x,y;x,y|x,y;...", or "" when nothing was written. */
    public String getNodes() {
        StringBuilder sb = new StringBuilder();
        for (List<PointF> stroke : strokes) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            for (int i = 0; i < stroke.size(); i++) {
                if (i > 0) {
                    sb.append(';');
                }
                sb.append((int) stroke.get(i).x).append(',').append((int) stroke.get(i).y);
            }
        }
        return sb.toString();
    }

    public String getHandleSignData() {
        return getNodes();
    }

    /** The handwriting alone, or null when nothing was written. */
    public Bitmap getHandWriteBitmap(boolean transparent, boolean withBackground) {
        if (strokes.isEmpty()) {
            return null;
        }
        return render(Math.max(getWidth(), 1), Math.max(getHeight(), 1), transparent, withBackground);
    }

    public Bitmap getBitmap(int page, int width, int height, int flag) {
        int w = width > 0 ? width : Math.max(getWidth(), 1);
        int h = height > 0 ? height : Math.max(getHeight(), 1);
        return render(w, h, false, false);
    }

    public boolean savePng(Bitmap bitmap, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    private Bitmap render(int width, int height, boolean transparent, boolean withBackground) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!transparent) {
            canvas.drawColor(Color.WHITE);
        }
        float sx = getWidth() > 0 ? (float) width / getWidth() : 1f;
        float sy = getHeight() > 0 ? (float) height / getHeight() : 1f;
        canvas.scale(sx, sy);
        if (withBackground && background != null) {
            canvas.drawBitmap(background, 0, 0, null);
        }
        drawStrokes(canvas);
        return bitmap;
    }

    private void drawStrokes(Canvas canvas) {
        for (List<PointF> stroke : strokes) {
            if (stroke.isEmpty()) {
                continue;
            }
            Path path = new Path();
            path.moveTo(stroke.get(0).x, stroke.get(0).y);
            for (int i = 1; i < stroke.size(); i++) {
                path.lineTo(stroke.get(i).x, stroke.get(i).y);
            }
            canvas.drawPath(path, pen);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, null);
        }
        drawStrokes(canvas);
    }
}
