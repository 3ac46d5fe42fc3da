package pritania.download.song.video.forwesing;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.TabStripViewPager;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class utilsmodule {
    private static final Pattern LINK = Pattern.compile("https?://\\S+", Pattern.CASE_INSENSITIVE);

    public static class _filenameanddate {
        public String filenamestr;
        public long TimeStr;
    }

    public static String _process_globals() throws Exception {
        return "";
    }

    /** The first http(s) link in a text, or "" when there is none. */
    public static String _extracturl(BA _ba, String _text) throws Exception {
        Matcher m = LINK.matcher(_text);
        return m.find() ? m.group() : "";
    }

    /** The link without the spaces around it and the punctuation that a sentence puts after it. */
    public static String _cleanurl(BA _ba, String _url) throws Exception {
        String url = _url.trim();
        while (url.length() > 0 && ".,;:!?)]}>\"'".indexOf(url.charAt(url.length() - 1)) >= 0) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /** True for an http(s) link to wesingapp.com or one of its subdomains. */
    public static boolean _isvalidurl(BA _ba, String _url) throws Exception {
        try {
            URI uri = new URI(_url);
            String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(BA.cul);
            return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                    && (host.equals("wesingapp.com") || host.endsWith(".wesingapp.com"));
        } catch (Exception e) {
            return false;
        }
    }

    /** The text between the first start marker and the end marker after it; a missing marker is an error when
     * required, else gives "". */
    public static String _getbetween(BA _ba, String _text, String _start, String _end, boolean _required)
            throws Exception {
        int from = _text.indexOf(_start);
        int to = from < 0 ? -1 : _text.indexOf(_end, from + _start.length());
        if (to < 0) {
            if (_required) {
                throw new IllegalArgumentException("Marker not found: " + (from < 0 ? _start : _end));
            }
            return "";
        }
        return _text.substring(from + _start.length(), to);
    }

    public static String _getfilebasename(BA _ba, String _filename) throws Exception {
        int dot = _filename.lastIndexOf('.');
        return dot < 0 ? _filename : _filename.substring(0, dot);
    }

    /** The folder's files with their times, oldest first when ascending, else newest first. */
    public static List _listfiles(BA _ba, String _dir, boolean _ascending) throws Exception {
        List result = new List();
        result.Initialize();
        java.io.File[] files = new java.io.File(_dir).listFiles(java.io.File::isFile);
        if (files == null) {
            return result;
        }
        Comparator<java.io.File> byTime = Comparator.comparingLong(java.io.File::lastModified);
        Arrays.sort(files, _ascending ? byTime : Collections.reverseOrder(byTime));
        for (java.io.File f : files) {
            _filenameanddate item = new _filenameanddate();
            item.filenamestr = f.getName();
            item.TimeStr = f.lastModified();
            result.Add(item);
        }
        return result;
    }

    /** The tab strip's labels. */
    public static List _gettablabels(BA _ba, TabStripViewPager _tabstrip) throws Exception {
        List labels = new List();
        labels.Initialize();
        ViewGroup strip = (ViewGroup) _tabstrip.getObject().getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i) instanceof TextView) {
                labels.Add(strip.getChildAt(i));
            }
        }
        return labels;
    }

    /** The image scaled to the width, its proportions kept. */
    public static B4XViewWrapper.B4XBitmapWrapper _resizebitmap(BA _ba, B4XViewWrapper.B4XBitmapWrapper _img,
                                                               int _width) throws Exception {
        Bitmap source = _img.getObject();
        B4XViewWrapper.B4XBitmapWrapper result = new B4XViewWrapper.B4XBitmapWrapper();
        result.setObject(Bitmap.createScaledBitmap(source, _width,
                Math.max(1, source.getHeight() * _width / source.getWidth()), true));
        return result;
    }

    /** An e-mail to write, with its subject and body. */
    public static String _sendfeedback(BA _ba, String _subject, String _body) throws Exception {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mail.putExtra(Intent.EXTRA_SUBJECT, _subject);
        mail.putExtra(Intent.EXTRA_TEXT, _body);
        Common.StartActivity(_ba, mail);
        return "";
    }

    /** Row heights follow the user's font scale, so that the lines of a row keep fitting. */
    public static double _getscalefactor(BA _ba) throws Exception {
        return _ba.context.getResources().getConfiguration().fontScale;
    }

    /** The label shows at most that many lines, ending with an ellipsis. */
    public static String _setmaxlines(BA _ba, LabelWrapper _lbl, int _lines) throws Exception {
        _lbl.getObject().setMaxLines(_lines);
        _lbl.getObject().setEllipsize(TextUtils.TruncateAt.END);
        return "";
    }

    /** The icon font's glyph drawn on a bitmap; size in dips. */
    public static CanvasWrapper.BitmapWrapper _fonttobitmap(BA _ba, String _text, float _size, int _color)
            throws Exception {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(TypefaceWrapper.getFONTAWESOME());
        paint.setTextSize(_size * Common.Density);
        paint.setColor(_color);
        Paint.FontMetrics fm = paint.getFontMetrics();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(paint.measureText(_text))),
                Math.max(1, (int) Math.ceil(fm.descent - fm.ascent)), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(_text, 0, -fm.ascent, paint);
        CanvasWrapper.BitmapWrapper result = new CanvasWrapper.BitmapWrapper();
        result.setObject(bitmap);
        return result;
    }

    public static boolean _isappinstalled(BA _ba, String _packagename) throws Exception {
        try {
            _ba.context.getPackageManager().getPackageInfo(_packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
