/*
 * Makes a "shared" folder in internal storage and turns names of files in it into content uris of
 * the package's ".provider" authority, so that an intent can grant other apps read access.
 * _initialize must run first, since it sets the context and folder that the other two use.
 */
package pritania.download.song.video.forwesing;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.streams.File;

/** Shares files with other apps: files copied into the shared folder get content uris of the manifest's provider. */
public class fileprovider {
    public BA ba;
    public String _sharedfolder = "";

    public String _initialize(BA _ba) throws Exception {
        ba = new BA(_ba, this);
        File.MakeDir(File.getDirInternal(), "shared");
        _sharedfolder = File.Combine(File.getDirInternal(), "shared");
        return "";
    }

    public Object _getfileuri(String _filename) throws Exception {
        // The authority must match a provider declared in the manifest. getUriForFile throws
        // IllegalArgumentException for a file outside that provider's configured paths.
        return FileProvider.getUriForFile(ba.context, B4AApplication.getPackageName() + ".provider",
                new java.io.File(_sharedfolder, _filename));
    }

    public String _setfileuriasintentdata(IntentWrapper _intent, String _filename) throws Exception {
        _intent.getObject().setData((Uri) _getfileuri(_filename));
        // Without this flag the app that receives the intent could not open the uri.
        _intent.getObject().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return "";
    }
}
