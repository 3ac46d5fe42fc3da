package pritania.download.song.video.forwesing;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

/** One HTTP request; when it ends, jobdone(job) is raised on the target with the job as sender. */
public class httpjob {
    public BA ba;
    public String _jobname = "";
    public boolean _success;
    public Object _target;
    /** The file of httputils2service's temp folder that holds the response body. */
    public String _bodyfile = "";
    private final _httprequest _req = new _httprequest();

    public static class _httprequest {
        public String url = "";
        public int timeout = 30000;
        public final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

        public void setTimeout(int milliseconds) {
            timeout = milliseconds;
        }

        public void SetHeader(String name, String value) {
            headers.put(name, value);
        }
    }

    public String _initialize(BA _ba, String _name, Object _target) throws Exception {
        ba = new BA(_ba, this);
        _jobname = _name;
        this._target = _target;
        return "";
    }

    /** A GET of the link, sent from the message queue: the timeout and headers set right after this call count. */
    public String _download(String _link) throws Exception {
        _req.url = _link;
        BA.handler.post(() -> httputils2service._submitjob(this));
        return "";
    }

    public _httprequest _getrequest() {
        return _req;
    }

    public String _getstring() throws Exception {
        return new String(Files.readAllBytes(Paths.get(httputils2service._tempfolder, _bodyfile)), StandardCharsets.UTF_8);
    }

    public File.InputStreamWrapper _getinputstream() throws Exception {
        return File.OpenInput(httputils2service._tempfolder, _bodyfile);
    }

    public String _release() throws Exception {
        File.Delete(httputils2service._tempfolder, _bodyfile);
        return "";
    }

    /** Bytes received so far, from the sending thread. */
    public void _progress(long _done, long _total) {
    }

    /** The request has ended. */
    public String _complete(boolean _ok) {
        _success = _ok;
        Common.CallSubDelayed2(ba, _target, "jobdone", this);
        return "";
    }
}
