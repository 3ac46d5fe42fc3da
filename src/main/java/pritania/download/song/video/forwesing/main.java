/*
 * Runs the app's main screen on the B4A runtime. The Android lifecycle callbacks forward into
 * processBA events such as activity_create, activity_resume, activity_pause, key presses and
 * permission results, and the static underscore methods are the handlers those events reach. A
 * typed, pasted or clipboard link is cleaned and validated, its redirect chain is resolved on a
 * worker thread, and the resulting page is fetched and scraped into the shared _mediainfo map;
 * downloadservice then fetches the media, and dd_Complete saves it with a thumbnail and can
 * convert it with FFmpeg. Long-running steps are state machines whose resume method is re-entered
 * after each Sleep or WaitFor, so their locals live in fields and their position in state. Static
 * fields hold process-wide state such as the save folder and the flags read from the remote
 * configuration, while instance fields on mostCurrent hold the views and helpers that _globals
 * creates for each activity instance.
 */
package pritania.download.song.video.forwesing;

import adr.stringfunctions.stringfunctions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.admobwrapper.AdViewWrapper;
import anywheresoftware.b4a.agraham.richstring.RichStringBuilder;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.TabStripViewPager;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.PackageManagerWrapper;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;
import b4a.example3.customlistview;
import b4a.util.BClipboard;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.rootsoft.rspopupmenu.RSPopupMenu;
import com.salvadorjhai.widgets.JSArcConfiguration;
import com.salvadorjhai.widgets.JSSimpleArcDialog;

import de.donmanfred.AlertDialogBuilder;
import de.donmanfred.UniversalImageLoader;
import de.donmanfred.uilOptions;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import smm.smmpromptdialogwrapper.promptdialogwrapper;

import tastytoastwrapper.tastytoastWrapper;

/**
 * The class is both the Android activity and, through its static members, the module whose
 * handlers processBA calls by name. Its instance methods (intnt, InitializeAsync, GetLinkAsync,
 * startjob and getFinalRedirectedUrl) are reached through the JavaObject helper by reflection, and
 * some of them raise their results back as events.
 */
public class main extends AppCompatActivity implements B4AActivity {
    /**
     * Becomes true only when WaitForLayout sees a layout with a nonzero width. onCreate resets it,
     * so each new instance waits for its own first measured layout before afterFirstLayout runs.
     */
    static boolean afterFirstLayout;
    /**
     * When true, onPause still raises activity_pause but keeps processBA unpaused and leaves
     * mostCurrent pointing at this instance.
     */
    public static boolean dontPause;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = false;
    /**
     * The instance that the static handlers read their views from. onCreate and onResume set it,
     * and onPause clears it unless dontPause is set. Handlers dereference it without a null check,
     * so they rely on being called while a screen is current.
     */
    public static main mostCurrent;
    /**
     * Weakly held instance that was paused without finishing. A later onCreate finishes it if it
     * is still alive and is not the new instance, and onDestroy clears the reference.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Process-wide runtime created by the first onCreate and reused across activity recreation.
     * Every event, hook, async result and WaitFor in this class is routed through it.
     */
    public static BA processBA;
    /**
     * True only until the first activity_create in this process has been raised; it is passed to
     * that event as firstTime and cleared right after.
     */
    static boolean isFirst = true;
    /**
     * Makes initializeProcessGlobals run the module initializers at most once per process, however
     * many activity instances are created.
     */
    private static boolean processGlobalsRun = false;
    /**
     * Folder where downloads, thumbnails and conversions are written and read. It stays empty
     * until Activity_Create sets it to the external storage root plus "/" plus
     * _downloadfoldername.
     */
    public static String _savedirectory = "";
    public static RuntimePermissions _permissions = null;
    public static String _appname = "";
    public static String _targetapppackage = "";
    /**
     * Last link accepted from the input box, the paste button or the clipboard; the download
     * button passes it to _getidvideotosave.
     */
    public static String _pendingurl = "";
    /**
     * Shared between the steps of one download. getLinktoDownload empties it and fills typemedia,
     * linkmedia, title, thumbnail, username, avatar and exfilename; showVideoInfo, _startdownload
     * and dd_Complete read those keys back later, so a new analysis replaces the values a running
     * download reads.
     */
    public static Map _mediainfo = null;
    public static String _privacypolicyurl = "";
    public static String _developername = "";
    public static boolean _useproxy = false;
    public static String _proxybaseurl = "";
    public static boolean _bypass = false;
    /**
     * Folder name under the external storage root; the same value builds _savedirectory, the
     * folder created after a permission grant and the path loadSavedFiles lists.
     */
    public static String _downloadfoldername = "";
    /**
     * Activity wrapper created in afterFirstLayout. It is null until the first layout pass, and
     * onPause checks it before doing any pause work.
     */
    ActivityWrapper _activity;
    /**
     * Per-instance runtime bound to this activity's layout. afterFirstLayout creates it and stores
     * a weak reference in processBA.sharedProcessBA, so dialogs and layouts opened by the static
     * handlers attach to the current screen.
     */
    BA activityBA;
    BALayout layout;
    /**
     * Items queued by addMenuItem, possibly before the menu exists; onCreateOptionsMenu turns each
     * into a MenuItem whose click raises the item's lowercased event name plus _click.
     */
    ArrayList<B4AMenuItem> menuItems;
    /**
     * Duration of the file being converted, read by startjob with FFprobe. The statistics callback
     * divides the elapsed time by it to get a percent.
     */
    private Long totalTime;
    /**
     * Cached result of subExists for activity_keypress, so the lookup runs once per instance
     * instead of on every key press; onKeyUpSubExist does the same for activity_keyup.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
    /**
     * JavaObject used to call this class's own methods (toValidFileName, GetLinkAsync,
     * InitializeAsync) by reflection. _getlinkredirect replaces it with a fresh object each time,
     * and the other callers run InitializeContext on it again before use.
     */
    public JavaObject _jshelper = null;
    /**
     * Progress view fed by _dd_progress with a value from 0 to 100 and reset through _clearview by
     * resetResultView, showVideoInfo and dd_Complete.
     */
    public doituongtrangthaiphantram _progressindicator = null;
    public RSPopupMenu _itempopupmenu = null;
    public AdViewWrapper _bannerad = null;
    public AdViewWrapper.InterstitialAdWrapper _interstitialad = null;
    public RSPopupMenu _mainpopupmenu = null;
    /**
     * Arc progress dialogs used while analysing a link, reading the saved folder and converting.
     * Each is initialized again every time it is shown; getLinktoDownload dismisses the analysing
     * one and loadSavedFiles the reading one.
     */
    public JSSimpleArcDialog _analyzingdialog = null;
    public JSSimpleArcDialog _readingdialog = null;
    public JSSimpleArcDialog _convertingdialog = null;
    public tastytoastWrapper _toast = null;
    public B4XViewWrapper.XUI _xui = null;
    public UniversalImageLoader _imageloader = null;
    public uilOptions _imageloaderoptions = null;
    public LabelWrapper _titlelabel = null;
    public TabStripViewPager _tabpager = null;
    public B4XViewWrapper _openwesingbutton = null;
    public EditTextWrapper _urlinput = null;
    public swiftbutton _pastebutton = null;
    public swiftbutton _downloadbutton = null;
    /**
     * List holding one row per saved media file. Its view's tag also carries the file name picked
     * in an item menu, which the menu and delete handlers read back.
     */
    public customlistview _savedlist = null;
    public ImageViewWrapper _thumbnailview = null;
    public LabelWrapper _itemtitlelabel = null;
    public ButtonWrapper _itemmenubutton = null;
    public LabelWrapper _resultlabel = null;
    public PanelWrapper _loadingpanel = null;
    /**
     * Back-press helper initialized in Activity_Create with its prompt text; _activity_keypress
     * hands every back key to its _taptoclose.
     */
    public backpresshandler _exitprompt = null;
    public LabelWrapper _infolabel = null;
    public ImageViewWrapper _coverimage = null;
    public ButtonWrapper _sharebutton = null;
    public ImageViewWrapper _giftimage = null;
    public dateutils _dateutils = null;
    public secondactivity _secondactivity = null;
    public utilsmodule _utilsmodule = null;
    public starter _starter = null;
    public backgroundservice _backgroundservice = null;
    public downloadservice _downloadservice = null;
    public xuiviewsutils _xuiviewsutils = null;
    public httputils2service _httputils2service = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // processBA outlives activity recreation, so only the first onCreate in the process builds
        // it, loads the handler table from this class and records the display density.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "pritania.download.song.video.forwesing",
                    "pritania.download.song.video.forwesing.main");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            // A paused instance remembered by onPause is finished here, so the earlier copy of
            // this screen does not stay alive beside the new one.
            Activity previous = previousOne.get();
            if (previous != null && previous != this) {
                BA.LogInfo("Killing previous instance (main).");
                previous.finish();
            }
        }
        // Events stay paused until afterFirstLayout has built the activity runtime, so handlers do
        // not run before this instance's views exist.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // The title feature has to be requested before setContentView; the platform rejects
        // requestFeature once content has been set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The shared activity runtime is cleared here and set again for this instance in
        // afterFirstLayout.
        processBA.sharedProcessBA.activityBA = null;
        this.layout = new BALayout(this);
        setContentView(this.layout);
        afterFirstLayout = false;
        WaitForLayout waitForLayout = new WaitForLayout();
        // The polling runnable is posted with a 5 ms delay only when the starter helper returns
        // true; WaitForLayout then reposts itself until the layout has been measured.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, waitForLayout, false)) {
            BA.handler.postDelayed(waitForLayout, 5L);
        }
    }

    /**
     * Runs once the layout has a size: builds the per-instance runtime and activity wrapper,
     * initializes process and activity globals, raises activity_create with isFirst, and, if this
     * instance is still current afterwards, unpauses events and raises activity_resume.
     */
    private void afterFirstLayout() {
        // A newer instance may have become current while this layout was pending; only the current
        // one builds its runtime.
        if (this == mostCurrent) {
            activityBA = new BA(this, layout, processBA, "pritania.download.song.video.forwesing",
                    "pritania.download.song.video.forwesing.main");
            processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
            // Resets ViewWrapper's shared id counter for the views this new screen creates.
            ViewWrapper.lastId = 0;
            _activity = new ActivityWrapper(activityBA, "activity");
            Msgbox.isDismissing = false;
            // In shell mode the runtime is told about this instance through the SHELL and CREATE
            // events before the activity wrapper is initialized again for the shell.
            if (BA.isShellModeRuntimeCheck(processBA)) {
                if (isFirst) {
                    processBA.raiseEvent2(null, true, "SHELL", false);
                }
                processBA.raiseEvent2(null, true, "CREATE", true, "pritania.download.song.video.forwesing.main",
                        processBA, activityBA, _activity, Common.Density, mostCurrent);
                _activity.reinitializeForShell(activityBA, "activity");
            }
            // Order matters: process globals first, then _globals creates this instance's
            // wrappers, and only then does activity_create load layouts into those wrappers.
            initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
            // Cleared after the first create, so later recreations in the same process pass
            // firstTime as false.
            isFirst = false;
            // Checked again because the create handler may have led to a newer instance becoming
            // current.
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                processBA.raiseEvent(null, "activity_resume");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        // invalidateOptionsMenu is called through reflection on API 11 and later,
                        // so menu items queued during activity_create are shown; a failure is only
                        // printed.
                        Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean created = false;
        super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                // The action bar is reached through reflection; a failure is printed and the menu
                // is still built.
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                        .invoke(getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[]{menu})) {
            created = true;
        } else if (menuItems != null) {
            for (B4AMenuItem item : menuItems) {
                MenuItem menuItem = menu.add(item.title);
                if (item.drawable != null) {
                    menuItem.setIcon(item.drawable);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        // Items flagged addToBar are shown as action buttons when there is room;
                        // the call goes through reflection and only on API 11 and later.
                        if (item.addToBar) {
                            MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The listener raises the event name lowercased with the runtime's locale, which
                // is how handler names are matched.
                menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
            }
            created = true;
        }
        return created;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[]{menu});
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    /**
     * Class token used as an event target, for example as data.Target in _startdownload and as the
     * owner of http jobs, and whose printed name _getba turns back into a static field lookup.
     */
    public static Class<?> getObject() {
        return main.class;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (!processBA.runHook("onkeydown", this, new Object[]{keyCode, event})) {
            if (onKeySubExist == null) {
                onKeySubExist = processBA.subExists("activity_keypress");
            }
            if (onKeySubExist) {
                // The back key is reported as handled before the handler runs, because the handler
                // runs later from the posted runnable.
                if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    HandleKeyDelayed delayed = new HandleKeyDelayed();
                    delayed.kc = keyCode;
                    BA.handler.post(delayed);
                    return handled;
                }
                // runDirectly returns false only when the handler answers false for a key other
                // than back; that key then gets the default handling.
                if (new HandleKeyDelayed().runDirectly(keyCode)) {
                    return handled;
                }
            }
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        if (processBA.runHook("onkeyup", this, new Object[]{keyCode, event})) {
            handled = true;
        } else {
            if (onKeyUpSubExist == null) {
                onKeyUpSubExist = processBA.subExists("activity_keyup");
            }
            if (onKeyUpSubExist) {
                Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
                if (res == null || res) {
                    return true;
                }
            }
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[]{intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        if (_activity != null && this == mostCurrent) {
            Msgbox.dismiss(true);
            if (!dontPause) {
                // isFinishing is true when the screen is closing for good rather than being
                // paused; the same flag is passed to activity_pause as userClosed.
                BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            } else {
                BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
            }
            if (mostCurrent != null) {
                processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
            }
            // With dontPause set, events keep flowing and mostCurrent keeps pointing at this
            // instance after the pause event.
            if (!dontPause) {
                processBA.setActivityPaused(true);
                mostCurrent = null;
            }
            // Only an instance that is not finishing is remembered; a replacement's onCreate
            // finishes it, and onDestroy clears the reference.
            if (!activityBA.activity.isFinishing()) {
                previousOne = new WeakReference<>(this);
            }
            Msgbox.isDismissing = false;
            processBA.runHook("onpause", this, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // activityBA is still null while the activity waits for its first layout
        if (activityBA != null) {
            // Posting to the main handler means activity_resume runs after onResume has returned,
            // and it is skipped if another instance has become current by then.
            ResumeMessage message = new ResumeMessage(mostCurrent);
            BA.handler.post(message);
        }
        processBA.runHook("onresume", this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
    }

    /**
     * Raises the globals event, which reaches _globals and creates this instance's view and helper
     * wrappers.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            Object[] args = {permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, args);
        }
    }

    /**
     * True while either this screen or secondactivity has a current instance.
     */
    public static boolean isAnyActivityVisible() {
        return mostCurrent != null || secondactivity.mostCurrent != null;
    }

    /**
     * Starts the create state machine; it suspends while the remote configuration is fetched, so
     * part of the create work finishes after this call has returned.
     */
    public static void _activity_create(boolean firstTime) throws Exception {
        new ResumableSub_Activity_Create(null, firstTime).resume(processBA, null);
    }

    /**
     * Empty target for the complete event that the WaitFor("complete") calls in this class wait
     * on.
     */
    public static void _complete(String path) throws Exception {}

    /**
     * Answers true for the back key after handing it to the exit prompt, which keeps
     * HandleKeyDelayed from finishing the activity; any other key answers false and gets the
     * default handling.
     */
    public static boolean _activity_keypress(int keyCode) throws Exception {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mostCurrent._exitprompt._taptoclose();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    public static String _activity_pause(boolean userClosed) throws Exception {
        return "";
    }

    /**
     * Only the storage permission is handled. A grant creates the download folder; a denial asks
     * again through _requeststoragepermission while the system still allows showing a rationale,
     * and a denial without that option is left as is.
     */
    public static String _activity_permissionresult(String permission, boolean granted) throws Exception {
        if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (!granted) {
                if (mostCurrent.shouldShowRequestPermissionRationale(permission)) {
                    _requeststoragepermission();
                }
            } else {
                File.MakeDir(File.getDirRootExternal(), _downloadfoldername);
            }
        }
        return "";
    }

    /**
     * Every resume tries to take a link from the clipboard, so coming back from another app with a
     * copied link fills the input box.
     */
    public static String _activity_resume() throws Exception {
        _pastelinkfromclipboard();
        return "";
    }

    /**
     * Starts the list refresh state machine; it runs asynchronously, so the list is cleared and
     * refilled after this call returns.
     */
    public static void _loadsavedfiles() throws Exception {
        new ResumableSub_loadSavedFiles(null).resume(processBA, null);
    }

    /**
     * Builds the main menu again on each click, anchored to the share button. Item ids 0 to 4 are
     * the values _mainpopupmenu_menuitemclick dispatches on, while 3 to 7 only set the display
     * order. Each title starts with an icon character drawn in the FontAwesome face that
     * _buildmenutext applies.
     */
    public static String _sharebutton_click() throws Exception {
        mostCurrent._mainpopupmenu.Initialize(mostCurrent.activityBA, "mainpopupmenu",
                AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                mostCurrent._sharebutton.getObject()));
        _addpopupmenuitem(mostCurrent._mainpopupmenu, 0, 3,
                BA.ObjectToString(Common.Chr(61920)) + "  Share App", Colors.DarkGray);
        _addpopupmenuitem(mostCurrent._mainpopupmenu, 1, 4,
                BA.ObjectToString(Common.Chr(61961)) + "  Rate app", Colors.DarkGray);
        _addpopupmenuitem(mostCurrent._mainpopupmenu, 2, 5,
                BA.ObjectToString(Common.Chr(62074)) + "  Feedback", Colors.DarkGray);
        _addpopupmenuitem(mostCurrent._mainpopupmenu, 3, 6,
                BA.ObjectToString(Common.Chr(61911)) + "  Privacy Policy", Colors.DarkGray);
        _addpopupmenuitem(mostCurrent._mainpopupmenu, 4, 7,
                BA.ObjectToString(Common.Chr(61642)) + "  Other Apps", Colors.DarkGray);
        mostCurrent._mainpopupmenu.Show();
        return "";
    }

    /**
     * The file to delete is the name stored in the list's tag by the item button click; after a
     * Yes the file is deleted and the list is rebuilt from disk. No leaves the file in place.
     */
    public static String _alertdialogdelete_onclick(int position, int value) throws Exception {
        if (value == DialogResponse.POSITIVE) {
            _deletefile(BA.ObjectToString(mostCurrent._savedlist._asview().getTag()));
            _loadsavedfiles();
        }
        return "";
    }

    /**
     * Handles the rating dialog: 5 Stars (positive) opens this app's store page, 1-4 Stars
     * (negative) starts a feedback message, and Cancel shows an interstitial ad. The thank-you
     * toast is shown after every choice, Cancel included.
     */
    public static String _alertgiverating_onclick(int position, int value) throws Exception {
        if (value == DialogResponse.POSITIVE) {
            IntentWrapper in = new IntentWrapper();
            in.Initialize("android.intent.action.VIEW", "market://details?id=" + B4AApplication.getPackageName());
            Common.StartActivity(processBA, in.getObject());
        }
        if (value == DialogResponse.NEGATIVE) {
            utilsmodule._sendfeedback(mostCurrent.activityBA, "Suggest for app " + B4AApplication.getLabelName(),
                    "Suggest:");
        }
        if (value == DialogResponse.CANCEL) {
            _showinterstitialad();
        }
        Common.ToastMessageShow(BA.ObjectToCharSequence("Thank you !!"), true);
        return "";
    }

    /**
     * Restores the input state by hiding the loading panel and showing both buttons and the result
     * label, which undoes resetResultView after an error or a finished download.
     */
    public static String _showinputview() throws Exception {
        mostCurrent._loadingpanel.setVisible(false);
        mostCurrent._downloadbutton._mbase.setVisible(true);
        mostCurrent._pastebutton._mbase.setVisible(true);
        mostCurrent._resultlabel.setVisible(true);
        return "";
    }

    /**
     * Tabs are numbered from 1 while pager pages are numbered from 0, so tab 1 shows page 0 and
     * tab 2 shows page 1; any other value does nothing.
     */
    public static String _asbottommenu1_tabchange(int tab) throws Exception {
        if (tab == 2) {
            mostCurrent._tabpager.ScrollTo(1, false);
        }
        if (tab == 1) {
            mostCurrent._tabpager.ScrollTo(0, false);
        }
        return "";
    }

    /**
     * Blocking dialog; only the Yes (positive) button starts a feedback message about the app, and
     * every other answer does nothing.
     */
    public static String _askfeeback() throws Exception {
        int result = Common.Msgbox2(BA.ObjectToCharSequence("Do you want to send feedback for this app??"),
                BA.ObjectToCharSequence("Feedback"), "Yes", "", "Cancel", (Bitmap) Common.Null,
                mostCurrent.activityBA);
        if (result == DialogResponse.POSITIVE) {
            utilsmodule._sendfeedback(mostCurrent.activityBA, "About app : " + B4AApplication.getLabelName(),
                    "Some things need improve: ");
        }
        return "";
    }

    /**
     * Blocking dialog; Yes opens the more-apps info dialog, whose own confirm event opens the
     * store search.
     */
    public static String _askmoreapps() throws Exception {
        int result = Common.Msgbox2(BA.ObjectToCharSequence("Do you want to view mores apps??"),
                BA.ObjectToCharSequence("Mores apps"), "Yes", "", "Cancel", (Bitmap) Common.Null,
                mostCurrent.activityBA);
        if (result == DialogResponse.POSITIVE) {
            _dialog_openmoreapps();
        }
        return "";
    }

    /**
     * Blocking dialog; Yes shares a text ending with this app's store link, and "choose" makes
     * _sharetext wrap the share intent in a system chooser.
     */
    public static String _askshare() throws Exception {
        int result = Common.Msgbox2(BA.ObjectToCharSequence("Do you want to share this app??"),
                BA.ObjectToCharSequence("Share app"), "Yes", "", "Cancel", (Bitmap) Common.Null,
                mostCurrent.activityBA);
        if (result == DialogResponse.POSITIVE) {
            String labelName = B4AApplication.getLabelName();
            _sharetext(labelName
                    + " is a very good app! You can download here : https://play.google.com/store/apps/details?id="
                    + B4AApplication.getPackageName(), "choose");
        }
        return "";
    }

    public static String _cmd_menumain_click() throws Exception {
        return "";
    }

    public static String _cmd_openads_click() throws Exception {
        return "";
    }

    /**
     * Starts the conversion state machine for a saved file; it finishes asynchronously and then
     * rebuilds the list.
     */
    public static void _convertfile(String inputFile, String outputType) throws Exception {
        new ResumableSub_ConvertFile(null, inputFile, outputType).resume(processBA, null);
    }

    /**
     * Builds one list row of fixed height, 70 dip times the utilsmodule scale factor, and loads
     * the saveditem layout into it. That layout binds _itemtitlelabel, _thumbnailview and
     * _itemmenubutton, so those fields always refer to the most recently built row and are set
     * right after the load. The menu button's tag carries the file name for its popup.
     */
    public static PanelWrapper _create_item_gallery(String filename, String timeText, int width) throws Exception {
        B4XViewWrapper panel = B4XViewWrapper.XUI.CreatePanel(processBA, "");
        double rowHeight = Common.DipToCurrent(70);
        panel.SetLayoutAnimated(0, 0, 0, width,
                (int) (rowHeight * utilsmodule._getscalefactor(mostCurrent.activityBA)));
        panel.LoadLayout("saveditem", mostCurrent.activityBA);
        panel.setTag(filename);
        mostCurrent._itemtitlelabel.setText(BA.ObjectToCharSequence(filename));
        mostCurrent._itemmenubutton.setTag(filename);
        utilsmodule._setmaxlines(mostCurrent.activityBA, mostCurrent._itemtitlelabel, 3);
        try {
            // The thumbnail name is the media name with its extension replaced by .jpg, matching
            // what dd_Complete saves. Example: "Song-Ann.m4a" looks for "Song-Ann.jpg", and if it
            // is missing the defaultthumbnail.png asset is shown instead, both sampled at 90 dip.
            if (File.Exists(_savedirectory,
                    filename.replace(".mp3", ".jpg").replace(".mp4", ".jpg").replace(".m4a", ".jpg"))) {
                mostCurrent._thumbnailview.setBitmap(Common.LoadBitmapSample(_savedirectory,
                        filename.replace(".mp3", ".jpg").replace(".mp4", ".jpg").replace(".m4a", ".jpg"),
                        Common.DipToCurrent(90), Common.DipToCurrent(90)).getObject());
            } else {
                mostCurrent._thumbnailview.setBitmap(Common.LoadBitmapSample(File.getDirAssets(), "defaultthumbnail.png",
                        Common.DipToCurrent(90), Common.DipToCurrent(90)).getObject());
            }
        } catch (Exception e) {
            // An unreadable image is recorded as the last exception and the row is still returned,
            // just without a thumbnail.
            processBA.setLastException(e);
        }
        return AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), panel.getObject());
    }

    /**
     * Called by downloadservice through the dd event name when the media download finishes; it
     * starts the save and convert state machine.
     */
    public static void _dd_complete(downloadjob job) throws Exception {
        new ResumableSub_dd_Complete(null, job).resume(processBA, null);
    }

    public static void _msgbox_result(int result) throws Exception {}

    /**
     * The cast to double happens before the division, so the percent is not truncated. Example:
     * 512000 of 2048000 bytes gives 512000 / 2048000 * 100 = 25.
     */
    public static String _dd_progress(long progress, long total) throws Exception {
        mostCurrent._progressindicator._setvalue((float) ((double) progress / total * 100.0));
        return "";
    }

    /**
     * Info dialog whose confirm raises promtopengift_promptclick, which in turn shows an
     * interstitial ad.
     */
    public static String _dialog_opengift() throws Exception {
        promptdialogwrapper showDialog = new promptdialogwrapper();
        showDialog.Initialize(mostCurrent.activityBA, "promtopengift");
        showDialog.setDialogType(showDialog.getDIALOG_TYPE_INFO());
        showDialog.setTitle("View interesting Apps");
        showDialog.setAnimationEnable(true);
        showDialog.setContentText("My app is 100% free so a little ads will help me more to update and make more apps, thank you!");
        showDialog.Show("I understand", "");
        return "";
    }

    /**
     * Info dialog whose confirm raises viewmoreourapps_promptclick, which opens the store search
     * for _developername.
     */
    public static String _dialog_openmoreapps() throws Exception {
        promptdialogwrapper showDialog = new promptdialogwrapper();
        showDialog.Initialize(mostCurrent.activityBA, "viewmoreourapps");
        showDialog.setDialogType(showDialog.getDIALOG_TYPE_INFO());
        showDialog.setTitle("More our apps");
        showDialog.setAnimationEnable(true);
        showDialog.setContentText("View can find more our interesting apps from Google Play Store");
        showDialog.Show("OK", "");
        return "";
    }

    /**
     * The positive Open Policy button opens _privacypolicyurl in a browser; Cancel does nothing.
     */
    public static String _dialogpolicy_onclick(int position, int value) throws Exception {
        if (value == DialogResponse.POSITIVE) {
            Common.StartActivity(processBA, Phone.PhoneIntents.OpenBrowser(_privacypolicyurl));
        }
        return "";
    }

    /**
     * Builds a permit-all StrictMode thread policy through reflection and installs it on API
     * levels above 9, so the thread policy no longer rejects work such as network access on the
     * main thread.
     */
    public static String _disablestrictmode() throws Exception {
        JavaObject version = new JavaObject();
        version.InitializeStatic("android.os.Build.VERSION");
        if (BA.ObjectToNumber(version.GetField("SDK_INT")) > Build.VERSION_CODES.GINGERBREAD) {
            JavaObject policy = new JavaObject()
                    .InitializeNewInstance("android.os.StrictMode.ThreadPolicy.Builder", (Object[]) Common.Null)
                    .RunMethodJO("permitAll", (Object[]) Common.Null)
                    .RunMethodJO("build", (Object[]) Common.Null);
            new JavaObject().InitializeStatic("android.os.StrictMode")
                    .RunMethod("setThreadPolicy", new Object[]{policy.getObject()});
        }
        return "";
    }

    /**
     * Shows a three-entry menu (ids 3 to 5: open, share, delete) for the pressed button;
     * _itempopupmenu_menuitemclick handles the id of the chosen entry.
     */
    public static String _dl_btn_menu_click() throws Exception {
        ButtonWrapper button = AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(),
                Common.Sender(mostCurrent.activityBA));
        // the selected file name travels in the list view's tag
        mostCurrent._savedlist._asview().setTag(button.getTag());
        mostCurrent._itempopupmenu.Initialize(mostCurrent.activityBA, "itempopupmenu",
                AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                button.getObject()));
        _addpopupmenuitem(mostCurrent._itempopupmenu, 3, 3,
                BA.ObjectToString(Common.Chr(61802)) + "  Open", Colors.Black);
        _addpopupmenuitem(mostCurrent._itempopupmenu, 4, 4,
                BA.ObjectToString(Common.Chr(61920)) + "  Share", Colors.Black);
        _addpopupmenuitem(mostCurrent._itempopupmenu, 5, 5,
                BA.ObjectToString(Common.Chr(61944)) + "  Delete", Colors.Black);
        mostCurrent._itempopupmenu.Show();
        return "";
    }

    /**
     * Returns a wrapper so callers can WaitFor("complete") and receive whether the download
     * succeeded.
     */
    public static Common.ResumableSubWrapper _downloadandsave(String url, String dir, String filename) throws Exception {
        ResumableSub_DownloadAndSave rsub = new ResumableSub_DownloadAndSave(null, url, dir, filename);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Empty target for the jobdone event; the state machines receive finished http jobs through
     * WaitFor("jobdone").
     */
    public static void _jobdone(httpjob job) throws Exception {}

    public static void _showvideoinfo() throws Exception {
        new ResumableSub_showVideoInfo(null).resume(processBA, null);
    }

    /**
     * Delete failures are caught and recorded as the last exception, so the caller reloads the
     * list either way.
     */
    public static String _deletefile(String fileName) throws Exception {
        try {
            File.Delete(_savedirectory, fileName);
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }

    /**
     * Returns a wrapper whose complete event carries "OK" or "ERROR" from the FFmpeg run.
     */
    public static Common.ResumableSubWrapper _excuteffmpegcommand(String mode, String inputPath, String outputPath) throws Exception {
        ResumableSub_excuteffmpegcommand rsub = new ResumableSub_excuteffmpegcommand(null, mode, inputPath, outputPath);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Empty target for convertffmpeg_ready, which excuteffmpegcommand receives through WaitFor.
     */
    public static void _convertffmpeg_ready(boolean success) throws Exception {}

    /**
     * Runs toValidFileName through the JavaObject helper. Example: "A/B: C?" becomes "A B  C ",
     * each forbidden character replaced by one space.
     */
    public static String _fixfilename(String name) throws Exception {
        mostCurrent._jshelper.InitializeContext(processBA);
        return BA.ObjectToString(mostCurrent._jshelper.RunMethod("toValidFileName", new Object[]{name}));
    }

    /**
     * Adds a styled title to the popup's underlying Menu through reflection with group 0, the
     * given item id, which is what the click handler receives, and the given order, which is only
     * the display position.
     */
    public static String _addpopupmenuitem(RSPopupMenu menu, int itemId, int order, String title, int color) throws Exception {
        JavaObject menuObject = AbsObjectWrapper.ConvertToWrapper(new JavaObject(), menu.getObject());
        menuObject.RunMethodJO("getMenu", (Object[]) Common.Null)
                .RunMethod("add", new Object[]{0, itemId, order, _buildmenutext(title, color).getObject()});
        return "";
    }

    /**
     * Recovers the static processBA by reflection: getObject() prints as "class
     * pritania.download.song.video.forwesing.main", the "class " prefix is cut off, and the
     * processBA field is read from that class. The async helper methods need it as the BA passed
     * to BA.runAsync.
     */
    public static JavaObject _getba() throws Exception {
        JavaObject jo = new JavaObject();
        jo.InitializeStatic(BA.ObjectToString(getObject()).substring("class ".length()));
        return jo.GetFieldJO("processBA");
    }

    /**
     * Returns the context object held by processBA, reached through _getba.
     */
    public static JavaObject _getcontext() throws Exception {
        return AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _getba().GetField("context"));
    }

    /**
     * Starts the analysis for one link and returns a wrapper whose complete event fires once
     * getLinktoDownload has finished.
     */
    public static Common.ResumableSubWrapper _getidvideotosave(String url) throws Exception {
        ResumableSub_getIdVideotoSave rsub = new ResumableSub_getIdVideotoSave(null, url);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Resolves a link's redirect chain off the main thread; the wrapper's complete event carries
     * the final URL or "ERROR".
     */
    public static Common.ResumableSubWrapper _getlinkredirect(String url) throws Exception {
        ResumableSub_getLinkRedirect rsub = new ResumableSub_getLinkRedirect(null, url);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static void _getlink_ok(String link) throws Exception {}

    /**
     * Analyses a link and starts its download; the wrapper completes with null on every path, so
     * callers learn nothing from the value itself.
     */
    public static Common.ResumableSubWrapper _getlinktodownload(String url) throws Exception {
        ResumableSub_getLinktoDownload rsub = new ResumableSub_getLinktoDownload(null, url);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Starts the state machine that opens the target app or offers to install it.
     */
    public static void _opentargetapp() throws Exception {
        new ResumableSub_openTargetApp(null).resume(processBA, null);
    }

    /**
     * Creates fresh wrappers for this activity instance every time the globals event is raised.
     * The view wrappers are filled by the LoadLayout calls in Activity_Create and
     * _create_item_gallery, so they must exist before those run.
     */
    public static String _globals() throws Exception {
        mostCurrent._jshelper = new JavaObject();
        mostCurrent._progressindicator = new doituongtrangthaiphantram();
        mostCurrent._itempopupmenu = new RSPopupMenu();
        mostCurrent._bannerad = new AdViewWrapper();
        mostCurrent._interstitialad = new AdViewWrapper.InterstitialAdWrapper();
        mostCurrent._mainpopupmenu = new RSPopupMenu();
        mostCurrent._analyzingdialog = new JSSimpleArcDialog();
        mostCurrent._readingdialog = new JSSimpleArcDialog();
        mostCurrent._convertingdialog = new JSSimpleArcDialog();
        mostCurrent._toast = new tastytoastWrapper();
        mostCurrent._xui = new B4XViewWrapper.XUI();
        mostCurrent._imageloader = new UniversalImageLoader();
        mostCurrent._imageloaderoptions = new uilOptions();
        mostCurrent._titlelabel = new LabelWrapper();
        mostCurrent._tabpager = new TabStripViewPager();
        mostCurrent._openwesingbutton = new B4XViewWrapper();
        mostCurrent._urlinput = new EditTextWrapper();
        mostCurrent._pastebutton = new swiftbutton();
        mostCurrent._downloadbutton = new swiftbutton();
        mostCurrent._savedlist = new customlistview();
        mostCurrent._thumbnailview = new ImageViewWrapper();
        mostCurrent._itemtitlelabel = new LabelWrapper();
        mostCurrent._itemmenubutton = new ButtonWrapper();
        mostCurrent._resultlabel = new LabelWrapper();
        mostCurrent._loadingpanel = new PanelWrapper();
        mostCurrent._exitprompt = new backpresshandler();
        mostCurrent._infolabel = new LabelWrapper();
        mostCurrent._coverimage = new ImageViewWrapper();
        mostCurrent._sharebutton = new ButtonWrapper();
        mostCurrent._giftimage = new ImageViewWrapper();
        return "";
    }

    /**
     * Starts the copy-then-open or copy-then-share state machine for a saved file.
     */
    public static void _openorsharefile(String fileName, boolean open) throws Exception {
        new ResumableSub_openOrShareFile(null, fileName, open).resume(processBA, null);
    }

    /**
     * The row's value is the file name given to _add in loadSavedFiles, so a tap opens that file.
     */
    public static String _savedlist_itemclick(int index, Object value) throws Exception {
        _openorsharefile(BA.ObjectToString(value), true);
        return "";
    }

    /**
     * After an interstitial closes, the next one is loaded so a later _showinterstitialad call can
     * show it; a load failure is recorded, not raised.
     */
    public static String _iad_adclosed() throws Exception {
        try {
            mostCurrent._interstitialad.LoadAd();
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }

    public static String _iad_ready(boolean ready) throws Exception {
        return "";
    }

    /**
     * Dispatches on item id: 3 opens, 4 shares, 5 asks before deleting through the
     * AlertDialogDelete event, and 7 converts to mp3. The file is the name stored in the list's
     * tag by the button click. Returning false leaves the menu's default handling in place.
     */
    public static boolean _itempopupmenu_menuitemclick(int index) throws Exception {
        String savedFile = BA.ObjectToString(mostCurrent._savedlist._asview().getTag());
        if (index == 3) {
            _openorsharefile(savedFile, true);
        }
        if (index == 4) {
            _openorsharefile(savedFile, false);
        }
        if (index == 5) {
            AlertDialogBuilder builder = new AlertDialogBuilder();
            builder.Initialize(mostCurrent.activityBA, "AlertDialogDelete");
            builder.setCancelable(true).setNegativeButton(BA.ObjectToCharSequence("No"))
                    .setPositiveButton(BA.ObjectToCharSequence("Yes"))
                    .setIcon2(utilsmodule._fonttobitmap(mostCurrent.activityBA,
                            BA.ObjectToString(Common.Chr(61736)), 30.0F, Colors.Red).getObject())
                    .setTitle(BA.ObjectToCharSequence("Delete?"))
                    .setMessage(BA.ObjectToCharSequence("Do you want to delete?")).show();
        } else if (index == 6) {
            _convertfile(savedFile, "mp4");
        } else if (index == 7) {
            _convertfile(savedFile, "mp3");
        }
        return false;
    }

    /**
     * Shows the reading dialog with a fixed arc style, colors and text; loadSavedFiles dismisses
     * it when the list is built, and a failure to show it is only recorded.
     */
    public static String _showreadingdialog() throws Exception {
        try {
            JSArcConfiguration conf = new JSArcConfiguration();
            conf.Initialize(processBA);
            conf.setLoaderStyle(1);
            conf.setColors(new int[]{-432070, -4246004, -7929856});
            conf.setText("Reading files..\nPlease wait...");
            mostCurrent._readingdialog.Initialize(mostCurrent.activityBA, "readingdialog");
            mostCurrent._readingdialog.Show2(conf, true);
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }

    /**
     * Hands the download to downloadservice with the link from _mediainfo, which is set only for
     * the m4a and mp4 types. The event name dd and this class as target make the service's
     * progress and completion reach _dd_progress and _dd_complete.
     */
    public static String _startdownload() throws Exception {
        downloadservice._downloaddata data = new downloadservice._downloaddata();
        if (_mediainfo.Get("typemedia").equals("m4a") || _mediainfo.Get("typemedia").equals("mp4")) {
            data.url = BA.ObjectToString(_mediainfo.Get("linkmedia"));
        }
        data.EventName = "dd";
        data.Target = getObject();
        Common.CallSubDelayed2(processBA, downloadservice.getObject(), "StartDownload", data);
        return "";
    }

    /**
     * Does nothing unless _bypass is true. A ready ad is shown and the next one loaded, otherwise
     * only loading starts; exceptions are recorded, not raised.
     */
    public static String _showinterstitialad() throws Exception {
        if (_bypass) {
            try {
                if (mostCurrent._interstitialad.getReady()) {
                    mostCurrent._interstitialad.Show();
                    mostCurrent._interstitialad.LoadAd();
                } else {
                    mostCurrent._interstitialad.LoadAd();
                }
            } catch (Exception e) {
                processBA.setLastException(e);
            }
        }
        return "";
    }

    /**
     * Applies color, the FontAwesome face and 1.1 times relative size over the whole text, from
     * index 0 to its length, so the leading icon character and the label share one style.
     */
    public static RichStringBuilder.RichString _buildmenutext(String text, int color) throws Exception {
        RichStringBuilder.RichString richText = new RichStringBuilder.RichString();
        richText.Initialize(BA.ObjectToCharSequence(text));
        RichStringBuilder.RichString colored = richText.Color(color, 0, richText.getLength());
        colored.TypefaceCustom(TypefaceWrapper.getFONTAWESOME(), 0, richText.getLength())
                .RelativeSize(1.1F, 0, richText.getLength());
        return richText;
    }

    /**
     * Builds the item menu according to the file's extension, compared in lower case. Every .mp4,
     * .mp3 and .m4a file gets open, share and delete (ids 3 to 5); .mp4 and .m4a also get To Mp3
     * (id 7) when _bypass is true.
     */
    public static String _itemmenubutton_click() throws Exception {
        ButtonWrapper button = AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(),
                Common.Sender(mostCurrent.activityBA));
        // the selected file name travels in the list view's tag
        mostCurrent._savedlist._asview().setTag(button.getTag());
        mostCurrent._itempopupmenu.Initialize(mostCurrent.activityBA, "itempopupmenu",
                AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                button.getObject()));
        String fileName = BA.ObjectToString(button.getTag()).toLowerCase();
        if (fileName.endsWith(".mp4")) {
            _addpopupmenuitem(mostCurrent._itempopupmenu, 3, 3,
                    BA.ObjectToString(Common.Chr(61802)) + "  Open", Colors.Black);
            _addpopupmenuitem(mostCurrent._itempopupmenu, 4, 4,
                    BA.ObjectToString(Common.Chr(61920)) + "  Share", Colors.Black);
            _addpopupmenuitem(mostCurrent._itempopupmenu, 5, 5,
                    BA.ObjectToString(Common.Chr(61944)) + "  Delete", Colors.Red);
            if (_bypass) {
                _addpopupmenuitem(mostCurrent._itempopupmenu, 7, 7,
                        BA.ObjectToString(Common.Chr(61895)) + "  To Mp3", Colors.Blue);
            }
        }
        if (fileName.endsWith(".mp3")) {
            _addpopupmenuitem(mostCurrent._itempopupmenu, 3, 3,
                    BA.ObjectToString(Common.Chr(61802)) + "  Open", Colors.Black);
            _addpopupmenuitem(mostCurrent._itempopupmenu, 4, 4,
                    BA.ObjectToString(Common.Chr(61920)) + "  Share", Colors.Black);
            _addpopupmenuitem(mostCurrent._itempopupmenu, 5, 5,
                    BA.ObjectToString(Common.Chr(61944)) + "  Delete", Colors.Red);
        }
        if (fileName.endsWith(".m4a")) {
            _addpopupmenuitem(mostCurrent._itempopupmenu, 3, 3,
                    BA.ObjectToString(Common.Chr(61802)) + "  Open", Colors.Black);
            _addpopupmenuitem(mostCurrent._itempopupmenu, 4, 4,
                    BA.ObjectToString(Common.Chr(61920)) + "  Share", Colors.Black);
            _addpopupmenuitem(mostCurrent._itempopupmenu, 5, 5,
                    BA.ObjectToString(Common.Chr(61944)) + "  Delete", Colors.Red);
            if (_bypass) {
                _addpopupmenuitem(mostCurrent._itempopupmenu, 7, 7,
                        BA.ObjectToString(Common.Chr(61895)) + "  To Mp3", Colors.Blue);
            }
        }
        mostCurrent._itempopupmenu.Show();
        return "";
    }

    /**
     * Non-cancelable rating dialog; the three buttons are handled by _alertgiverating_onclick
     * through the alertgiverating event name.
     */
    public static String _showratingdialog() throws Exception {
        AlertDialogBuilder builder = new AlertDialogBuilder();
        builder.Initialize(mostCurrent.activityBA, "alertgiverating");
        builder.setCancelable(false).setNeutralButton(BA.ObjectToCharSequence("Cancel"))
                .setNegativeButton(BA.ObjectToCharSequence("1-4 Stars"))
                .setPositiveButton(BA.ObjectToCharSequence("5 Stars"))
                .setIcon2(utilsmodule._fonttobitmap(mostCurrent.activityBA, BA.ObjectToString(Common.Chr(61575)),
                        30.0F, Colors.RGB(9, 119, 210)).getObject())
                .setTitle(BA.ObjectToCharSequence("Rate app"))
                .setMessage(BA.ObjectToCharSequence("I'm a new programmer, programming is my passion, if you like the app you can rate 5 stars or give suggestions!"))
                .show();
        return "";
    }

    /**
     * Non-cancelable dialog whose buttons are handled by _dialogpolicy_onclick through the
     * dialogpolicy event name.
     */
    public static String _openpolicy() throws Exception {
        AlertDialogBuilder builder = new AlertDialogBuilder();
        builder.Initialize(mostCurrent.activityBA, "dialogpolicy");
        builder.setCancelable(false).setNeutralButton(BA.ObjectToCharSequence("Cancel"))
                .setNegativeButton(BA.ObjectToCharSequence(""))
                .setPositiveButton(BA.ObjectToCharSequence("Open Policy"))
                .setIcon2(utilsmodule._fonttobitmap(mostCurrent.activityBA, BA.ObjectToString(Common.Chr(62053)),
                        30.0F, Colors.RGB(9, 119, 210)).getObject())
                .setTitle(BA.ObjectToCharSequence("Open Privacy Policy"))
                .setMessage(BA.ObjectToCharSequence("Do you want to open privacy policy webpage?")).show();
        return "";
    }

    /**
     * Starts the state machine that switches the home page from input state to loading state.
     */
    public static void _resetresultview() throws Exception {
        new ResumableSub_resetResultView(null).resume(processBA, null);
    }

    /**
     * Starts the state machine that explains and then requests the storage permission.
     */
    public static void _requeststoragepermission() throws Exception {
        new ResumableSub_requestStoragePermission(null).resume(processBA, null);
    }

    /**
     * Runs each module's process globals once per process, this module second, and wraps any
     * checked exception in a RuntimeException, since the caller cannot throw one.
     */
    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                dateutils._process_globals();
                _process_globals();
                secondactivity._process_globals();
                utilsmodule._process_globals();
                starter._process_globals();
                backgroundservice._process_globals();
                downloadservice._process_globals();
                xuiviewsutils._process_globals();
                httputils2service._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Process defaults: empty save folder and links, a fresh permissions helper and media map, and
     * every remote flag off until checkForUpdate replaces them.
     */
    public static String _process_globals() throws Exception {
        _savedirectory = "";
        _permissions = new RuntimePermissions();
        _appname = "WeSing";
        _targetapppackage = "com.tencent.wesing";
        _pendingurl = "";
        _mediainfo = new Map();
        _privacypolicyurl = "https://app-policy.example/privacy/";
        _developername = "";
        _useproxy = false;
        _proxybaseurl = "";
        _bypass = false;
        _downloadfoldername = "Wesing-Song-Downloader";
        return "";
    }

    /**
     * Receives the percent string raised by startjob's statistics callback and shows it in a
     * non-cancelable progress dialog; excuteffmpegcommand hides that dialog when the run ends.
     */
    public static String _processinfo(Object percent) throws Exception {
        Common.ProgressDialogShow2(mostCurrent.activityBA,
                BA.ObjectToCharSequence("Converting...." + BA.ObjectToString(percent) + "%"), false);
        return "";
    }

    public static String _promtopengift_promptclick() throws Exception {
        _showinterstitialad();
        return "";
    }

    /**
     * Dispatches on the item ids set in _sharebutton_click: 0 share, 1 rate, 2 feedback, 3 privacy
     * policy, 4 other apps. Returning false leaves the menu's default handling in place.
     */
    public static boolean _mainpopupmenu_menuitemclick(int index) throws Exception {
        if (index == 0) {
            _askshare();
        }
        if (index == 1) {
            _showratingdialog();
        } else {
            if (index == 2) {
                _askfeeback();
            }
            if (index == 3) {
                _openpolicy();
            } else if (index == 4) {
                _askmoreapps();
            }
        }
        return false;
    }

    /**
     * Starts the state machine that fills the input box from the clipboard.
     */
    public static void _pastebutton_click() throws Exception {
        new ResumableSub_pasteButton_Click(null).resume(processBA, null);
    }

    /**
     * The typed text goes through extract, then clean, then validation; only a valid result is
     * stored in _pendingurl and analysed. Empty text, an invalid link and any exception all show
     * the same message box, with a warning or error toast; an exception also clears the input box.
     */
    public static String _downloadbutton_click() throws Exception {
        try {
            String text = mostCurrent._urlinput.getText();
            if (text.length() > 0) {
                String url = utilsmodule._cleanurl(mostCurrent.activityBA,
                        utilsmodule._extracturl(mostCurrent.activityBA, text));
                if (utilsmodule._isvalidurl(mostCurrent.activityBA, url)) {
                    _pendingurl = url;
                    _getidvideotosave(_pendingurl);
                } else {
                    Common.Msgbox(BA.ObjectToCharSequence("Please enter valid url to save..."),
                            BA.ObjectToCharSequence(""), mostCurrent.activityBA);
                    mostCurrent._toast.showErrorToast("Wrong " + _appname + " url. Please check your link!");
                }
            } else {
                Common.Msgbox(BA.ObjectToCharSequence("Please enter valid url to save..."), BA.ObjectToCharSequence(""),
                        mostCurrent.activityBA);
                mostCurrent._toast.showWarningToast("Sorry url link must be not empty!");
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.Msgbox(BA.ObjectToCharSequence("Please enter valid url to save..."), BA.ObjectToCharSequence(""),
                    mostCurrent.activityBA);
            mostCurrent._urlinput.setText(BA.ObjectToCharSequence(""));
            mostCurrent._toast.showErrorToast("Wrong " + _appname + " url. Please check your link!");
        }
        return "";
    }

    public static String _giftimage_click() throws Exception {
        _dialog_opengift();
        return "";
    }

    /**
     * Callback for the scan listener created in _scanmediafile; it returns null and needs no work.
     */
    public static Object _scancompleted_event(String methodName, Object[] args) throws Exception {
        return Common.Null;
    }

    /**
     * Shows the converting dialog with the given text and the same arc style as the other progress
     * dialogs; a failure to show it is only recorded.
     */
    public static String _showconvertingmp3dialog(String text) throws Exception {
        try {
            JSArcConfiguration conf = new JSArcConfiguration();
            conf.Initialize(processBA);
            conf.setLoaderStyle(1);
            conf.setColors(new int[]{-432070, -4246004, -7929856});
            conf.setText(text);
            mostCurrent._convertingdialog.Initialize(mostCurrent.activityBA, "convertingdialog");
            mostCurrent._convertingdialog.Show2(conf, true);
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }

    /**
     * Makes a saved file visible to other apps. On API 18 and below a scan broadcast with a file
     * URI is sent; later versions call MediaScannerConnection.scanFile with the context, the
     * single path, a mime entry taken from Common.Null and a listener that raises ScanCompleted.
     */
    public static String _scanmediafile(String fileName) throws Exception {
        String path = File.Combine(_savedirectory, fileName);
        if (Phone.getSdkVersion() <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            IntentWrapper intent = new IntentWrapper();
            intent.Initialize("android.intent.action.MEDIA_SCANNER_SCAN_FILE", "file://" + path);
            Phone.SendBroadcastIntent(intent.getObject());
        } else {
            JavaObject context = new JavaObject();
            context.InitializeContext(processBA);
            JavaObject scanner = new JavaObject();
            scanner.InitializeStatic("android.media.MediaScannerConnection");
            Object listener = scanner.CreateEventFromUI(processBA,
                    "android.media.MediaScannerConnection.OnScanCompletedListener", "ScanCompleted", Common.Null);
            scanner.RunMethod("scanFile",
                    new Object[]{context.getObject(), new String[]{path}, new String[]{BA.ObjectToString(Common.Null)}, listener});
        }
        return "";
    }

    /**
     * Fetches the remote configuration; the wrapper's complete event carries "OK" once the state
     * machine ends.
     */
    public static Common.ResumableSubWrapper _checkforupdate() throws Exception {
        ResumableSub_checkForUpdate rsub = new ResumableSub_checkForUpdate(null);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    /**
     * Opens a store search for the publisher named in _developername; a failure shows a toast
     * instead of raising.
     */
    public static String _viewmoreourapps_promptclick() throws Exception {
        try {
            IntentWrapper market = new IntentWrapper();
            market.Initialize("android.intent.action.VIEW", "market://search?q=pub:" + _developername);
            Common.StartActivity(processBA, market.getObject());
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.ToastMessageShow(BA.ObjectToCharSequence("Has error to open!"), false);
        }
        return "";
    }

    /**
     * Shows the analysing dialog, dismissed by getLinktoDownload on every outcome; a failure to
     * show it is only recorded.
     */
    public static String _showanalyzingdialog() throws Exception {
        try {
            JSArcConfiguration conf = new JSArcConfiguration();
            conf.Initialize(processBA);
            conf.setLoaderStyle(1);
            conf.setColors(new int[]{-432070, -4246004, -7929856});
            conf.setText("Analyzing..\nPlease wait...");
            mostCurrent._analyzingdialog.Initialize(mostCurrent.activityBA, "analyzingdialog");
            mostCurrent._analyzingdialog.Show2(conf, true);
        } catch (Exception e) {
            processBA.setLastException(e);
        }
        return "";
    }

    /**
     * Page 1 is the download tab; the saved list is read from disk again every time it is
     * selected.
     */
    public static String _tabpager_pageselected(int position) throws Exception {
        if (position == 1) {
            _loadsavedfiles();
        }
        return "";
    }

    /**
     * Starts the state machine that pastes a link from the clipboard.
     */
    public static void _pastelinkfromclipboard() throws Exception {
        new ResumableSub_pasteLinkFromClipboard(null).resume(processBA, null);
    }

    /**
     * "choose" in any case selects a system chooser; any other value maps to the empty string,
     * which intnt passes to setPackage. The intent is built by running this class's intnt method
     * through the JavaObject helper.
     */
    public static String _sharetext(String text, String selectApp) throws Exception {
        JavaObject jo = new JavaObject();
        jo.InitializeContext(processBA);
        String target;
        switch (BA.switchObjectToInt(selectApp.toLowerCase(), "choose")) {
            case 0:
                target = "choose";
                break;
            default:
                target = "";
                break;
        }
        IntentWrapper intent = AbsObjectWrapper.ConvertToWrapper(new IntentWrapper(),
                jo.RunMethod("intnt", new Object[]{text, target}));
        Common.StartActivity(processBA, intent.getObject());
        return "";
    }

    /**
     * The banner is added across the full width, 50 dip high, placed 3 dip below the title label.
     * The interstitial starts loading right away so _showinterstitialad can show it later.
     */
    public static String _setupads(String bannerId, String interstitialId) throws Exception {
        mostCurrent._bannerad.Initialize2(mostCurrent.activityBA, "bannerad", bannerId, AdViewWrapper.SIZE_BANNER);
        mostCurrent._interstitialad.Initialize(mostCurrent.activityBA, "iad", interstitialId);
        mostCurrent._bannerad.setColor(Colors.LightGray);
        mostCurrent._bannerad.LoadAd();
        mostCurrent._activity.AddView(mostCurrent._bannerad.getObject(), Common.DipToCurrent(0),
                mostCurrent._titlelabel.getHeight() + Common.DipToCurrent(3),
                Common.PerXToCurrent(100.0F, mostCurrent.activityBA), Common.DipToCurrent(50));
        mostCurrent._interstitialad.LoadAd();
        return "";
    }

    public static String _openwesingbutton_click() throws Exception {
        _opentargetapp();
        return "";
    }

    /**
     * Builds a plain-text send intent. The literal "choose" wraps it in a chooser titled "Share
     * using"; any other value restricts it to that package name.
     */
    public Intent intnt(String text, String target) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", text);
        if (target == "choose") {
            intent = Intent.createChooser(intent, "Share using");
        } else {
            intent.setPackage(target);
        }
        return intent;
    }

    /**
     * Runs startjob on a worker thread through BA.runAsync and raises eventName_ready with its
     * boolean result, or with the default false when startjob throws.
     */
    public void InitializeAsync(BA ba, String eventName, ArrayList<String> commands, String inputPath) {
        BA.runAsync(ba, this, eventName + "_ready", new Object[]{false}, new Callable<Object[]>() {
            @Override
            public Object[] call() throws Exception {
                return new Object[]{main.this.startjob(commands, inputPath)};
            }
        });
    }

    /**
     * Cancels the running FFmpeg execution and raises canceljob with a null argument.
     */
    public void canceljob() {
        FFmpeg.cancel();
        processBA.raiseEventFromDifferentThread(this, null, 0, "canceljob", false, new Object[]{null});
    }

    /**
     * Probes the file with FFprobe and raises thongtin with its duration.
     */
    public void thongtinfile(String path) {
        MediaInformation mediaInformation = FFprobe.getMediaInformation(path);
        processBA.raiseEventFromDifferentThread(this, null, 0, "thongtin", false,
                new Object[]{mediaInformation.getDuration()});
    }

    /**
     * Blocks until FFmpeg has run the given arguments, reporting progress through processinfo and
     * the outcome through finishjob. It must run off the main thread, which InitializeAsync
     * provides. It returns true only for return code 0.
     */
    public boolean startjob(ArrayList<String> commands, String inputPath) {
        // The duration read here is the denominator of every progress percent below.
        totalTime = FFprobe.getMediaInformation(inputPath).getDuration();
        Log.d("tt", "Thoi gian tong conng la " + totalTime);
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                // Elapsed time times 100 divided by the total duration. Example: 50000 of 200000
                // gives 50000 * 100 / 200000 = 25, raised as "25".
                int percent = (int) (statistics.getTime() * 100 / main.this.totalTime);
                main.processBA.raiseEventFromDifferentThread(this, null, 0, "processinfo", false,
                        new Object[]{String.valueOf(percent)});
            }
        });
        // FFmpeg.execute blocks the calling thread until the run ends.
        int returnCode = FFmpeg.execute(commands.toArray(new String[commands.size()]));
        // 0 means success; every nonzero code, -1 included, is reported as ERROR through
        // finishjob.
        if (returnCode == 0) {
            processBA.raiseEventFromDifferentThread(this, null, 0, "finishjob", false, new Object[]{"OK"});
        } else if (returnCode == -1) {
            processBA.raiseEventFromDifferentThread(this, null, 0, "finishjob", false, new Object[]{"ERROR"});
        } else {
            processBA.raiseEventFromDifferentThread(this, null, 0, "finishjob", false, new Object[]{"ERROR"});
        }
        return returnCode == 0;
    }

    /**
     * Replaces each of : \ / * " ? | < > ' with a space; the Java string holds the escaped regex
     * for that character class. Example: "a/b?c" becomes "a b c".
     */
    public static String toValidFileName(String name) {
        return name.replaceAll("[:\\\\/*\"?|<>']", " ");
    }

    /**
     * Runs the redirect chase on a worker thread and raises eventName_ready with true; the final
     * URL itself arrives separately through the getlink_ok event raised inside
     * getFinalRedirectedUrl.
     */
    public void GetLinkAsync(BA ba, String eventName, String url) {
        BA.runAsync(ba, this, eventName + "_ready", new Object[]{false}, new Callable<Object[]>() {
            @Override
            public Object[] call() throws Exception {
                main.this.getFinalRedirectedUrl(url);
                return new Object[]{true};
            }
        });
    }

    /**
     * Follows redirects one hop at a time with plain GET requests and raises getlink_ok with the
     * URL at which the chain stops.
     */
    public void getFinalRedirectedUrl(String url) {
        String resultUrl = url;
        while (true) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(resultUrl).openConnection();
                // Automatic following is off so each Location header can be read and taken over by
                // hand.
                connection.setInstanceFollowRedirects(false);
                connection.setUseCaches(false);
                connection.setRequestMethod("GET");
                connection.connect();
                int responseCode = connection.getResponseCode();
                // Only 3xx answers with a Location header move resultUrl forward.
                if (responseCode >= 300 && responseCode < 400) {
                    String redirectedUrl = connection.getHeaderField("Location");
                    if (redirectedUrl != null) {
                        resultUrl = redirectedUrl;
                        if (connection.getResponseCode() != 200) {
                            connection.disconnect();
                            continue;
                        }
                    }
                }
                // A non-redirect answer, or a redirect without a Location header, ends the chase
                // at the current URL.
                connection.disconnect();
                break;
            } catch (Exception e) {
                if (connection != null) {
                    connection.disconnect();
                }
                // On a connection failure getlink_ok carries "ERROR", which getLinktoDownload
                // checks for.
                processBA.raiseEventFromDifferentThread(this, null, 0, "getlink_ok", false, new Object[]{"ERROR"});
                break;
            }
        }
        processBA.raiseEventFromDifferentThread(this, null, 0, "getlink_ok", false, new Object[]{resultUrl});
    }

    /**
     * Fills the link input from the clipboard on API 28 and below when the clipboard holds a valid
     * link that is not this app's own share text; on later versions it does nothing.
     */
    public static class ResumableSub_pasteLinkFromClipboard extends BA.ResumableSub {
        String _urlhientai = "";
        main parent;

        public ResumableSub_pasteLinkFromClipboard(main parent) {
            this.parent = parent;
        }

        /**
         * Each call advances the switch from the stored state until it reaches a suspension or the
         * end state -1. catchState names the state that handles an exception thrown inside a try
         * region, and 0 means rethrow. Every resume method below follows this pattern.
         */
        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                // Entering the try region: 14 is the normal exit and 13 the error
                                // handler.
                                state = 14;
                                catchState = 13;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 13;
                                continue;
                            case 4:
                                state = 11;
                                // Clipboard reading is attempted only on API 28 and below; later
                                // versions go straight to the end.
                                if (Phone.getSdkVersion() <= Build.VERSION_CODES.P) {
                                    state = 6;
                                }
                                continue;
                            case 6:
                                state = 7;
                                _urlhientai = utilsmodule._cleanurl(mostCurrent.activityBA,
                                        utilsmodule._extracturl(mostCurrent.activityBA,
                                        BClipboard.getText(mostCurrent.activityBA)));
                                continue;
                            case 7:
                                state = 10;
                                if (utilsmodule._isvalidurl(mostCurrent.activityBA, _urlhientai)) {
                                    String text = BClipboard.getText(mostCurrent.activityBA);
                                    // Text containing this app's package name, such as the message
                                    // built by _askshare, is not pasted even when it holds a valid
                                    // link.
                                    if (!text.contains(B4AApplication.getPackageName())) {
                                        state = 9;
                                    }
                                }
                                continue;
                            case 9:
                                state = 10;
                                _pendingurl = _urlhientai;
                                // A 10 ms sleep yields to the message loop; state 15 then writes
                                // the link into the input box.
                                Common.Sleep(mostCurrent.activityBA, this, 10);
                                state = 15;
                                break;
                            case 10:
                                state = 11;
                                continue;
                            case 11:
                                state = 14;
                                continue;
                            case 13:
                                state = 14;
                                catchState = 0;
                                // Any error while reading or parsing the clipboard only shows a
                                // toast.
                                Common.ToastMessageShow(BA.ObjectToCharSequence("Error when paste link!!!"), true);
                                continue;
                            case 14:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 15:
                                state = 10;
                                mostCurrent._urlinput.setText(BA.ObjectToCharSequence(_pendingurl));
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    // With catchState 0 the exception leaves resume; otherwise the loop restarts
                    // at the handler state and the exception is kept as the last exception.
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Downloads a newline-separated configuration text and copies some of its lines into the
     * process flags. It can force an update or offer a promotion, both of which open a link and
     * finish the activity. It completes with "OK" on every path that does not rethrow.
     */
    public static class ResumableSub_checkForUpdate extends BA.ResumableSub {
        httpjob _j = null;
        httpjob _job = null;
        stringfunctions _sf = null;
        IntentWrapper _market = null;
        String _uri = "";
        main parent;

        public ResumableSub_checkForUpdate(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                break;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                // 45 is the normal end; 44 shows an error toast for exceptions
                                // outside the inner try blocks.
                                state = 45;
                                catchState = 44;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 44;
                                _j = new httpjob();
                                // The job name checkforupdate is what state 10 compares against,
                                // and this class is the job's target, so its jobdone event resumes
                                // this sub.
                                _j._initialize(processBA, "checkforupdate", main.getObject());
                                // 300000 ms is a five-minute timeout.
                                _j._getrequest().setTimeout(300000);
                                _j._download("https://onedrive.live.com/download?cid=YOUR_CID&resid=YOUR_RESID&authkey=YOUR_AUTHKEY");
                                Common.WaitFor("jobdone", processBA, this, null);
                                state = 46;
                                break;
                            case 4:
                                state = 42;
                                // On failure the branch through states 35 to 41 does nothing, so a
                                // failed fetch leaves every remote flag at its default and still
                                // completes with "OK".
                                if (_job._success) {
                                    state = 6;
                                    continue;
                                }
                                state = 35;
                                continue;
                            case 6:
                                state = 7;
                                continue;
                            case 7:
                                state = 33;
                                catchState = 32;
                                state = 9;
                                continue;
                            case 9:
                                state = 10;
                                catchState = 32;
                                continue;
                            case 10:
                                state = 30;
                                if (_job._jobname.equals("checkforupdate")) {
                                    state = 12;
                                }
                                continue;
                            case 12:
                                state = 13;
                                continue;
                            case 13:
                                state = 18;
                                catchState = 17;
                                state = 15;
                                continue;
                            case 15:
                                state = 18;
                                catchState = 17;
                                _useproxy = BA.ObjectToBoolean(Regex.Split("\n", _job._getstring())[9]);
                                continue;
                            case 17:
                                state = 18;
                                catchState = 32;
                                continue;
                            case 18:
                                state = 19;
                                catchState = 32;
                                _proxybaseurl = Regex.Split("\n", _job._getstring())[10];
                                _developername = Regex.Split("\n", _job._getstring())[0];
                                _bypass = BA.ObjectToBoolean(Regex.Split("\n", _job._getstring())[11]);
                                continue;
                            case 19:
                                state = 22;
                                if (Regex.Split("\n", _job._getstring())[1].equals("1")) {
                                    state = 21;
                                }
                                continue;
                            case 21:
                                state = 22;
                                Common.Msgbox(BA.ObjectToCharSequence(Regex.Split("\n", _job._getstring())[3]),
                                        BA.ObjectToCharSequence("Update new version"), mostCurrent.activityBA);
                                _market = new IntentWrapper();
                                _uri = Regex.Split("\n", _job._getstring())[2];
                                _market.Initialize("android.intent.action.VIEW", _uri);
                                Common.StartActivity(processBA, _market.getObject());
                                mostCurrent._activity.Finish();
                                continue;
                            case 22:
                                state = 29;
                                if (Regex.Split("\n", _job._getstring())[4].equals("1")) {
                                    state = 24;
                                }
                                continue;
                            case 24:
                                state = 25;
                                continue;
                            case 25: {
                                state = 28;
                                int answer = Common.Msgbox2(BA.ObjectToCharSequence(Regex.Split("\n", _job._getstring())[5]),
                                        BA.ObjectToCharSequence("New Interesred Apps"), "OK", "Cancel", "",
                                        (Bitmap) Common.Null, mostCurrent.activityBA);
                                if (answer == DialogResponse.POSITIVE) {
                                    state = 27;
                                }
                                continue;
                            }
                            case 27:
                                state = 28;
                                _market = new IntentWrapper();
                                _uri = Regex.Split("\n", _job._getstring())[6];
                                _market.Initialize("android.intent.action.VIEW", _uri);
                                Common.StartActivity(processBA, _market.getObject());
                                mostCurrent._activity.Finish();
                                continue;
                            case 28:
                                state = 29;
                                continue;
                            case 29:
                                state = 30;
                                continue;
                            case 30:
                                state = 33;
                                continue;
                            case 32:
                                state = 33;
                                catchState = 44;
                                continue;
                            case 33:
                                state = 42;
                                catchState = 44;
                                continue;
                            case 35:
                                state = 36;
                                continue;
                            case 36:
                                state = 41;
                                catchState = 40;
                                state = 38;
                                continue;
                            case 38:
                                state = 41;
                                catchState = 40;
                                continue;
                            case 40:
                                state = 41;
                                catchState = 44;
                                continue;
                            case 41:
                                state = 42;
                                catchState = 44;
                                continue;
                            case 42:
                                state = 45;
                                continue;
                            case 44:
                                state = 45;
                                catchState = 0;
                                Common.ToastMessageShow(BA.ObjectToCharSequence("An error occurred, please try again"),
                                        false);
                                continue;
                            case 45:
                                state = -1;
                                catchState = 0;
                                Common.ReturnFromResumableSub(this, "OK");
                                break;
                            case 46:
                                state = 4;
                                // The finished job arrives as the WaitFor result and is what
                                // states 4 onwards read.
                                _job = (httpjob) result[0];
                                _sf = new stringfunctions();
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Reads the clipboard when the paste button is pressed and writes a valid link into the input
     * box; an empty clipboard or an invalid link shows the same message box, and an error shows a
     * toast and clears the input box.
     */
    public static class ResumableSub_pasteButton_Click extends BA.ResumableSub {
        String _str_input = "";
        String _urlhientai = "";
        main parent;

        public ResumableSub_pasteButton_Click(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 18;
                                catchState = 17;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 17;
                                _str_input = BClipboard.getText(mostCurrent.activityBA);
                                continue;
                            case 4:
                                state = 15;
                                // Empty clipboard text goes to state 14, which shows the same
                                // prompt as an invalid link.
                                if (_str_input.length() > 0) {
                                    state = 6;
                                    continue;
                                }
                                state = 14;
                                continue;
                            case 6:
                                state = 7;
                                _urlhientai = utilsmodule._cleanurl(mostCurrent.activityBA,
                                        utilsmodule._extracturl(mostCurrent.activityBA, _str_input));
                                continue;
                            case 7:
                                state = 12;
                                if (utilsmodule._isvalidurl(mostCurrent.activityBA, _urlhientai)) {
                                    state = 9;
                                    continue;
                                }
                                state = 11;
                                continue;
                            case 9:
                                state = 12;
                                _pendingurl = _urlhientai;
                                // A 10 ms sleep yields before state 19 writes the link into the
                                // input box.
                                Common.Sleep(mostCurrent.activityBA, this, 10);
                                state = 19;
                                break;
                            case 11:
                                state = 12;
                                Common.Msgbox(BA.ObjectToCharSequence("Please enter valid url to save..."),
                                        BA.ObjectToCharSequence(""), mostCurrent.activityBA);
                                continue;
                            case 12:
                                state = 15;
                                continue;
                            case 14:
                                state = 15;
                                Common.Msgbox(BA.ObjectToCharSequence("Please enter valid url to save..."),
                                        BA.ObjectToCharSequence(""), mostCurrent.activityBA);
                                continue;
                            case 15:
                                state = 18;
                                continue;
                            case 17:
                                state = 18;
                                catchState = 0;
                                Common.ToastMessageShow(BA.ObjectToCharSequence("Error when paste link!!!"), true);
                                // Errors clear the input box so a partly parsed link does not stay
                                // there.
                                mostCurrent._urlinput.setText(BA.ObjectToCharSequence(""));
                                continue;
                            case 18:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 19:
                                state = 12;
                                mostCurrent._urlinput.setText(BA.ObjectToCharSequence(_pendingurl));
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Explains the need with an async dialog, waits for msgbox_result and, on OK, asks for the
     * storage permission. The system answer returns through onRequestPermissionsResult to
     * _activity_permissionresult, which may start this again after another denial.
     */
    public static class ResumableSub_requestStoragePermission extends BA.ResumableSub {
        int _result = 0;
        main parent;

        public ResumableSub_requestStoragePermission(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        Common.Msgbox2Async(BA.ObjectToCharSequence("Because app need to save file on your phone! So app need this permission! Please allow it to app can work"),
                                BA.ObjectToCharSequence("Please allow permission to save file"), "OK", "", "",
                                B4AApplication.getIcon(), processBA, false);
                        Common.WaitFor("msgbox_result", processBA, this, null);
                        state = 5;
                        break;
                    case 1:
                        state = 4;
                        // Only the OK (positive) answer goes on to request the permission; any
                        // other answer ends the sub.
                        if (_result == DialogResponse.POSITIVE) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        _permissions.CheckAndRequest(processBA, "android.permission.WRITE_EXTERNAL_STORAGE");
                        continue;
                    case 4:
                        state = -1;
                        continue;
                    case 5:
                        state = 1;
                        // The dialog's button code arrives as the first WaitFor result.
                        _result = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Switches the home page to its loading state: default cover hidden, info text cleared, both
     * buttons and the result label hidden, loading panel shown and progress cleared.
     */
    public static class ResumableSub_resetResultView extends BA.ResumableSub {
        main parent;

        public ResumableSub_resetResultView(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = -1;
                        mostCurrent._coverimage.setBitmap(Common.LoadBitmap(File.getDirAssets(), "defaultcover.png").getObject());
                        mostCurrent._coverimage.setColor(Colors.Transparent);
                        mostCurrent._coverimage.setVisible(false);
                        mostCurrent._infolabel.setText(BA.ObjectToCharSequence(""));
                        mostCurrent._pastebutton._mbase.setVisible(false);
                        mostCurrent._downloadbutton._mbase.setVisible(false);
                        mostCurrent._loadingpanel.setVisible(true);
                        mostCurrent._resultlabel.setVisible(false);
                        mostCurrent._progressindicator._clearview(false);
                        // A zero sleep returns to the message loop once so the changed views are
                        // redrawn; DoEvents then runs in state 1.
                        Common.Sleep(mostCurrent.activityBA, this, 0);
                        state = 1;
                        break;
                    case 1:
                        state = -1;
                        Common.DoEvents();
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    public static class ResumableSub_openOrShareFile extends BA.ResumableSub {
        boolean _success = false;
        IntentWrapper _in = null;
        main parent;
        String _tenfile;
        boolean _open;

        public ResumableSub_openOrShareFile(main parent, String fileName, boolean open) {
            this.parent = parent;
            _tenfile = fileName;
            _open = open;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                state = 1;
                                Common.ProgressDialogShow(mostCurrent.activityBA,
                                        BA.ObjectToCharSequence("Please wait..."));
                                // copy into the provider's shared folder so other apps can read it
                                Common.WaitFor("complete", processBA, this,
                                        File.CopyAsync(processBA, _savedirectory, _tenfile,
                                        starter._provider._sharedfolder, _tenfile));
                                // State 31 receives the copy's boolean result when the complete
                                // event arrives.
                                state = 31;
                                break;
                            case 1:
                                state = 30;
                                // The open flag picks the view branch at state 3; otherwise the
                                // share branch starts at state 17.
                                if (_open) {
                                    state = 3;
                                    continue;
                                }
                                state = 17;
                                continue;
                            case 3:
                                state = 4;
                                _in.Initialize("android.intent.action.VIEW", "");
                                starter._provider._setfileuriasintentdata(_in, _tenfile);
                                continue;
                            case 4:
                                state = 9;
                                if (_tenfile.toLowerCase().endsWith(".mp4")) {
                                    state = 6;
                                    continue;
                                }
                                state = 8;
                                continue;
                            case 6:
                                state = 9;
                                _in.SetType("video/*");
                                continue;
                            case 8:
                                state = 9;
                                _in.SetType("audio/*");
                                continue;
                            case 9:
                                state = 10;
                                Common.ProgressDialogHide();
                                continue;
                            case 10:
                                state = 15;
                                catchState = 14;
                                state = 12;
                                continue;
                            case 12:
                                state = 15;
                                catchState = 14;
                                // StartActivity throws when no app handles the intent, and
                                // catchState 14 turns that into a message box.
                                Common.StartActivity(processBA, _in.getObject());
                                Common.Sleep(mostCurrent.activityBA, this, 0);
                                state = 33;
                                break;
                            case 14:
                                state = 15;
                                catchState = 0;
                                Common.Msgbox(BA.ObjectToCharSequence("Sorry! No app to open file"),
                                        BA.ObjectToCharSequence("Sorry! No app to open file"),
                                        mostCurrent.activityBA);
                                continue;
                            case 15:
                                state = 30;
                                catchState = 0;
                                continue;
                            case 17:
                                state = 18;
                                _in.Initialize("android.intent.action.SEND", "");
                                // The stream extra carries the provider URI, and
                                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read it.
                                _in.PutExtra("android.intent.extra.STREAM", starter._provider._getfileuri(_tenfile));
                                _in.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                continue;
                            case 18:
                                state = 23;
                                if (_tenfile.toLowerCase().endsWith(".mp4")) {
                                    state = 20;
                                    continue;
                                }
                                state = 22;
                                continue;
                            case 20:
                                state = 23;
                                _in.SetType("video/*");
                                continue;
                            case 22:
                                state = 23;
                                _in.SetType("audio/*");
                                continue;
                            case 23:
                                state = 24;
                                Common.ProgressDialogHide();
                                continue;
                            case 24:
                                state = 29;
                                catchState = 28;
                                state = 26;
                                continue;
                            case 26:
                                state = 29;
                                catchState = 28;
                                // Same handling as the open branch: a missing share target lands
                                // in state 28 and shows a message box.
                                Common.StartActivity(processBA, _in.getObject());
                                Common.Sleep(mostCurrent.activityBA, this, 0);
                                state = 34;
                                break;
                            case 28:
                                state = 29;
                                catchState = 0;
                                Common.Msgbox(BA.ObjectToCharSequence("Sorry! No app to share file"),
                                        BA.ObjectToCharSequence("Sorry! No app to share file"),
                                        mostCurrent.activityBA);
                                continue;
                            case 29:
                                state = 30;
                                catchState = 0;
                                continue;
                            case 30:
                                state = -1;
                                continue;
                            case 31:
                                state = 1;
                                _success = (Boolean) result[0];
                                // A zero sleep yields once before state 32 hides the progress
                                // dialog and creates the intent wrapper both branches use.
                                Common.Sleep(mostCurrent.activityBA, this, 0);
                                state = 32;
                                break;
                            case 32:
                                state = 1;
                                Common.ProgressDialogHide();
                                _in = new IntentWrapper();
                                continue;
                            case 33:
                                state = 15;
                                continue;
                            case 34:
                                state = 29;
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Opens the app that links are copied from when it is installed; otherwise it shows a toast
     * and an async dialog offering that app's store page.
     */
    public static class ResumableSub_openTargetApp extends BA.ResumableSub {
        IntentWrapper _in = null;
        PackageManagerWrapper _pm = null;
        int _result = 0;
        IntentWrapper _market = null;
        String _uri = "";
        main parent;

        public ResumableSub_openTargetApp(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 22;
                                // _targetapppackage holds the package name checked here; state 17
                                // handles the case where it is not installed.
                                if (utilsmodule._isappinstalled(mostCurrent.activityBA, _targetapppackage)) {
                                    state = 3;
                                    continue;
                                }
                                state = 17;
                                continue;
                            case 3:
                                state = 4;
                                continue;
                            case 4:
                                state = 15;
                                catchState = 14;
                                state = 6;
                                continue;
                            case 6:
                                state = 7;
                                catchState = 14;
                                _pm = new PackageManagerWrapper();
                                // GetApplicationIntent gives the app's launch intent; a failure
                                // lands in handler 14 and the sub ends quietly.
                                _in = _pm.GetApplicationIntent(_targetapppackage);
                                continue;
                            case 7:
                                state = 12;
                                if (_in.IsInitialized()) {
                                    state = 9;
                                }
                                continue;
                            case 9:
                                state = 15;
                                Common.StartActivity(processBA, _in.getObject());
                                continue;
                            case 12:
                                state = 15;
                                Common.StartActivity(processBA, _in.getObject());
                                continue;
                            case 14:
                                state = 15;
                                catchState = 0;
                                continue;
                            case 15:
                                state = 22;
                                catchState = 0;
                                continue;
                            case 17:
                                state = 18;
                                Common.ToastMessageShow(BA.ObjectToCharSequence("You need install official "
                                        + _appname + " app to use app"), true);
                                // Msgbox2Async does not block; the sub waits for msgbox_result and
                                // branches on the answer in state 18.
                                Common.Msgbox2Async(BA.ObjectToCharSequence("App need use official " + _appname
                                        + " to share into app. But we not found " + _appname
                                        + " app on your phone. Do you want to install " + _appname
                                        + " from Google Play ??"),
                                        BA.ObjectToCharSequence("Install official " + _appname + " app"),
                                        "Install from Google Play", "I will install it later!", "",
                                        AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                        Common.Null), processBA, false);
                                Common.WaitFor("msgbox_result", processBA, this, null);
                                state = 23;
                                break;
                            case 18:
                                state = 21;
                                if (_result == DialogResponse.POSITIVE) {
                                    state = 20;
                                }
                                continue;
                            case 20:
                                state = 21;
                                _market = new IntentWrapper();
                                _uri = "market://details?id=" + _targetapppackage;
                                _market.Initialize("android.intent.action.VIEW", _uri);
                                Common.StartActivity(processBA, _market.getObject());
                                continue;
                            case 21:
                                state = 22;
                                continue;
                            case 22:
                                state = -1;
                                continue;
                            case 23:
                                state = 18;
                                _result = (Integer) result[0];
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Analyses one link: resolves its redirects, fetches the page directly or through the proxy,
     * scrapes title, user, images and media links into _mediainfo, and hands off to showVideoInfo,
     * which starts the download. A redirect error, a failed fetch or a parse exception dismisses
     * the dialog, shows an error toast, restores the input view and opens a feedback message.
     */
    public static class ResumableSub_getLinktoDownload extends BA.ResumableSub {
        String _linkcuoiday = "";
        httpjob _httdoc = null;
        String _sourcehtml = "";
        String _thumbnail = "";
        String _titlevideo = "";
        String _username = "";
        String _avatar = "";
        String _linkm4a = "";
        String _linkmp4 = "";
        String _filenametosave = "";
        main parent;
        String _url;

        public ResumableSub_getLinktoDownload(main parent, String url) {
            this.parent = parent;
            _url = url;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                Common.ReturnFromResumableSub(this, null);
                                break;
                            case 0:
                                state = 1;
                                _showanalyzingdialog();
                                // The result view switches to loading before the network work
                                // starts, so the buttons cannot be pressed again meanwhile.
                                _resetresultview();
                                _linkcuoiday = "";
                                // Waits for _getlinkredirect's complete event; state 29 stores the
                                // final URL or "ERROR".
                                Common.WaitFor("complete", processBA, this, _getlinkredirect(_url));
                                state = 29;
                                break;
                            case 1:
                                state = 4;
                                // "ERROR" is the value getFinalRedirectedUrl raises when a
                                // connection fails.
                                if (_linkcuoiday.equals("ERROR")) {
                                    state = 3;
                                }
                                continue;
                            case 3:
                                state = 4;
                                mostCurrent._analyzingdialog.Dismiss();
                                mostCurrent._toast.showErrorToast("Error when get link! Please email to me to fix it!");
                                _showinputview();
                                utilsmodule._sendfeedback(mostCurrent.activityBA,
                                        "Error when use app " + B4AApplication.getLabelName(),
                                        mostCurrent._urlinput.getText());
                                // Completes early with null, skipping the page fetch entirely.
                                Common.ReturnFromResumableSub(this, null);
                                break;
                            case 4:
                                state = 5;
                                _httdoc = new httpjob();
                                // The job's name is empty and this class is its target, so its
                                // jobdone event resumes this sub at state 30.
                                _httdoc._initialize(processBA, "", main.getObject());
                                continue;
                            case 5:
                                state = 10;
                                // With _useproxy false the resolved link is fetched directly;
                                // otherwise the proxy is asked with the original link, not the
                                // resolved one.
                                if (!_useproxy) {
                                    state = 7;
                                    continue;
                                }
                                state = 9;
                                continue;
                            case 7:
                                state = 10;
                                _httdoc._download(_linkcuoiday);
                                continue;
                            case 9:
                                state = 10;
                                _httdoc._download(_proxybaseurl + "site=wesing&id=" + _url);
                                continue;
                            case 10:
                                state = 11;
                                // 120000 ms is a two-minute timeout. The request object is read
                                // from the job after _download, so the timeout and headers are set
                                // on it there, before the job is awaited.
                                _httdoc._getrequest().setTimeout(120000);
                                // The headers present the request as a desktop browser navigation
                                // with a fixed referrer.
                                _httdoc._getrequest()
                                        .SetHeader("User-Agent",
                                        "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.99 Safari/537.36");
                                _httdoc._getrequest().SetHeader("Referer", "https://wesingapp.com");
                                _httdoc._getrequest().SetHeader("Sec-Fetch-Dest", "document");
                                _httdoc._getrequest().SetHeader("Sec-Fetch-Mode", "navigate");
                                _httdoc._getrequest().SetHeader("Sec-Fetch-Site", "none");
                                _httdoc._getrequest().SetHeader("Sec-Fetch-User", "?1");
                                _httdoc._getrequest().SetHeader("Upgrade-Insecure-Requests", "1");
                                Common.WaitFor("jobdone", processBA, this, _httdoc);
                                state = 30;
                                break;
                            case 11:
                                state = 28;
                                if (_httdoc._success) {
                                    state = 13;
                                    continue;
                                }
                                state = 27;
                                continue;
                            case 13:
                                state = 14;
                                continue;
                            case 14:
                                state = 25;
                                catchState = 24;
                                state = 16;
                                continue;
                            case 16:
                                state = 17;
                                catchState = 24;
                                _sourcehtml = _httdoc._getstring();
                                _filenametosave = "";
                                // Initialize empties the shared map, so values from an earlier
                                // link are not mixed into this one.
                                _mediainfo.Initialize();
                                // _getbetween takes the text between two literal markers, so each
                                // marker must match the page exactly, including the run of spaces
                                // inside the og:image and og:title markers.
                                _thumbnail = utilsmodule._getbetween(mostCurrent.activityBA, _sourcehtml,
                                        "og:image\"        content=\"", "\" />", true);
                                _titlevideo = utilsmodule._getbetween(mostCurrent.activityBA, _sourcehtml,
                                        "og:title\"        content=\"", "\" />", true);
                                _username = utilsmodule._getbetween(mostCurrent.activityBA, _sourcehtml,
                                        ",\"userNick\":\"", "\"},\"", true);
                                _avatar = utilsmodule._getbetween(mostCurrent.activityBA, _sourcehtml,
                                        "\" data-lazyload=\"", "\" data-defaultimg", true);
                                _linkm4a = utilsmodule._getbetween(mostCurrent.activityBA, _sourcehtml,
                                        ",\"playurl\":\"", "\",\"playurl_video", true);
                                _linkmp4 = utilsmodule._getbetween(mostCurrent.activityBA, _sourcehtml,
                                        "\"playurl_video\":\"", "\",\"", true);
                                continue;
                            case 17:
                                state = 22;
                                if (_linkm4a.trim().length() == 0) {
                                    state = 19;
                                    continue;
                                }
                                state = 21;
                                continue;
                            case 19:
                                state = 22;
                                _mediainfo.Put("linkmedia", _linkmp4);
                                _mediainfo.Put("typemedia", "mp4");
                                _filenametosave = ".mp4";
                                continue;
                            case 21:
                                state = 22;
                                _mediainfo.Put("typemedia", "m4a");
                                _filenametosave = ".m4a";
                                _mediainfo.Put("linkmedia", _linkm4a);
                                continue;
                            case 22:
                                state = 25;
                                _mediainfo.Put("title", _titlevideo);
                                _mediainfo.Put("thumbnail", _thumbnail);
                                _mediainfo.Put("username", _username);
                                _mediainfo.Put("avatar", _avatar);
                                // exfilename holds only the extension; dd_Complete puts the
                                // cleaned title and user name in front of it.
                                _mediainfo.Put("exfilename", _filenametosave);
                                mostCurrent._analyzingdialog.Dismiss();
                                // The analysing dialog is closed and showVideoInfo takes over; it
                                // also starts the download.
                                _showvideoinfo();
                                continue;
                            case 24:
                                state = 25;
                                catchState = 0;
                                // A parse exception lands here and follows the same path as a
                                // failed fetch, so every failure ends with the input view
                                // restored.
                                mostCurrent._analyzingdialog.Dismiss();
                                mostCurrent._toast.showErrorToast("Error when get link! Please email to me to fix it!");
                                _showinputview();
                                utilsmodule._sendfeedback(mostCurrent.activityBA,
                                        "Error when use app " + B4AApplication.getLabelName(),
                                        mostCurrent._urlinput.getText());
                                continue;
                            case 25:
                                state = 28;
                                catchState = 0;
                                continue;
                            case 27:
                                state = 28;
                                mostCurrent._analyzingdialog.Dismiss();
                                mostCurrent._toast.showErrorToast("Error when get link! Please email to me to fix it!");
                                _showinputview();
                                // The feedback draft carries the text of the input box, so the
                                // failing link goes with the report.
                                utilsmodule._sendfeedback(mostCurrent.activityBA,
                                        "Error when use app " + B4AApplication.getLabelName(),
                                        mostCurrent._urlinput.getText());
                                continue;
                            case 28:
                                state = -1;
                                continue;
                            case 29:
                                state = 1;
                                // The final URL or "ERROR" arrives as the first WaitFor result.
                                _linkcuoiday = (String) result[0];
                                continue;
                            case 30:
                                state = 11;
                                // The finished job replaces the local reference; state 11 then
                                // checks its success flag.
                                _httdoc = (httpjob) result[0];
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Resolves redirects for one link. A fresh JavaObject bound to the context runs GetLinkAsync
     * on a worker thread, and the sub waits for getlink_ok, not for getlink_ready, since that
     * event carries the URL.
     */
    public static class ResumableSub_getLinkRedirect extends BA.ResumableSub {
        String _linkve = "";
        main parent;
        String _dauvao;

        public ResumableSub_getLinkRedirect(main parent, String url) {
            this.parent = parent;
            _dauvao = url;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        break;
                    case 0:
                        state = -1;
                        mostCurrent._jshelper = new JavaObject();
                        mostCurrent._jshelper.InitializeContext(processBA);
                        mostCurrent._jshelper.RunMethod("GetLinkAsync",
                                new Object[]{_getba().getObject(), "getlink", _dauvao});
                        Common.WaitFor("getlink_ok", processBA, this, null);
                        state = 1;
                        break;
                    case 1:
                        state = -1;
                        _linkve = (String) result[0];
                        Common.ReturnFromResumableSub(this, _linkve);
                        break;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Waits for getLinktoDownload to finish and then ends; the wrapper returned by
     * _getidvideotosave completes at that point with null.
     */
    public static class ResumableSub_getIdVideotoSave extends BA.ResumableSub {
        main parent;
        String _urlvao;

        public ResumableSub_getIdVideotoSave(main parent, String url) {
            this.parent = parent;
            _urlvao = url;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        break;
                    case 0:
                        state = -1;
                        Common.WaitFor("complete", processBA, this, _getlinktodownload(_urlvao));
                        state = 1;
                        break;
                    case 1:
                        state = -1;
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Builds an FFmpeg argument list for one conversion mode, yields twice, then runs it on a
     * worker thread through InitializeAsync. It completes with "OK" or "ERROR" after hiding the
     * progress dialog that _processinfo showed during the run.
     */
    public static class ResumableSub_excuteffmpegcommand extends BA.ResumableSub {
        List _commandag = null;
        boolean _success = false;
        main parent;
        String _mode;
        String _pathfilevao;
        String _pathfilera;

        public ResumableSub_excuteffmpegcommand(main parent, String mode, String inputPath, String outputPath) {
            this.parent = parent;
            _mode = mode;
            _pathfilevao = inputPath;
            _pathfilera = outputPath;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        break;
                    case 0:
                        state = 1;
                        _commandag = new List();
                        _commandag.Initialize();
                        continue;
                    case 1:
                        // Each recognized mode appends exactly one argument list; the checks run
                        // one after another rather than as a chain of else branches.
                        state = 6;
                        if (_mode.equals("mp42mp3")) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 6;
                        // -y lets FFmpeg overwrite an existing output. Example: mp42mp3 with
                        // /d/a.mp4 and /d/a.mp3 builds -y -i /d/a.mp4 -acodec libmp3lame /d/a.mp3;
                        // ts2mp3 and m4a2mp3 build the same shape.
                        _commandag.AddAll(Common.ArrayToList(new String[]{"-y", "-i", _pathfilevao, "-acodec",
                                "libmp3lame", _pathfilera}));
                        continue;
                    case 6:
                        state = 7;
                        continue;
                    case 7:
                        state = 12;
                        if (_mode.equals("mp42m4a")) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 12;
                        // mp42m4a copies the video stream unchanged and encodes the audio to AAC
                        // into the given output path.
                        _commandag.AddAll(Common.ArrayToList(new String[]{"-y", "-i", _pathfilevao, "-c:v", "copy",
                                "-c:a", "aac", _pathfilera}));
                        continue;
                    case 12:
                        state = 13;
                        continue;
                    case 13:
                        state = 18;
                        if (_mode.equals("ts2mp3")) {
                            state = 15;
                        }
                        continue;
                    case 15:
                        state = 18;
                        _commandag.AddAll(Common.ArrayToList(new String[]{"-y", "-i", _pathfilevao, "-acodec",
                                "libmp3lame", _pathfilera}));
                        continue;
                    case 18:
                        state = 19;
                        continue;
                    case 19:
                        state = 24;
                        if (_mode.equals("ts2mp4")) {
                            state = 21;
                        }
                        continue;
                    case 21:
                        state = 24;
                        // ts2mp4 copies every stream without encoding, only changing the
                        // container.
                        _commandag.AddAll(Common.ArrayToList(new String[]{"-y", "-i", _pathfilevao, "-codec", "copy",
                                _pathfilera}));
                        continue;
                    case 24:
                        state = 25;
                        continue;
                    case 25:
                        state = 30;
                        if (_mode.equals("m4a2mp3")) {
                            state = 27;
                        }
                        continue;
                    case 27:
                        state = 30;
                        _commandag.AddAll(Common.ArrayToList(new String[]{"-y", "-i", _pathfilevao, "-acodec",
                                "libmp3lame", _pathfilera}));
                        continue;
                    case 30:
                        state = -1;
                        // Two zero sleeps let pending UI work run before the blocking job is
                        // started on its worker thread.
                        Common.Sleep(mostCurrent.activityBA, this, 0);
                        state = 31;
                        break;
                    case 31:
                        state = -1;
                        Common.Sleep(mostCurrent.activityBA, this, 0);
                        state = 32;
                        break;
                    case 32:
                        state = -1;
                        mostCurrent._jshelper.InitializeContext(processBA);
                        // InitializeAsync raises convertffmpeg_ready with startjob's boolean, or
                        // false if startjob throws; state 33 turns it into "OK" or "ERROR".
                        mostCurrent._jshelper.RunMethod("InitializeAsync",
                                new Object[]{_getba().getObject(), "convertffmpeg", _commandag.getObject(),
                                _pathfilevao});
                        Common.WaitFor("convertffmpeg_ready", processBA, this, null);
                        state = 33;
                        break;
                    case 33:
                        state = -1;
                        _success = (Boolean) result[0];
                        Common.ProgressDialogHide();
                        Common.ReturnFromResumableSub(this, _success ? "OK" : "ERROR");
                        break;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Shows the scraped title and user with the cover image, then starts the download. An
     * exception while loading the image skips the rest, so the download is not started then.
     */
    public static class ResumableSub_showVideoInfo extends BA.ResumableSub {
        main parent;

        public ResumableSub_showVideoInfo(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 6;
                                catchState = 5;
                                state = 3;
                                continue;
                            case 3:
                                state = 6;
                                catchState = 5;
                                // The image loader fills the cover view asynchronously; the zero
                                // sleep only yields before the text is set.
                                mostCurrent._imageloader.loadimg(BA.ObjectToString(_mediainfo.Get("thumbnail")),
                                        mostCurrent._coverimage.getObject());
                                Common.Sleep(mostCurrent.activityBA, this, 0);
                                state = 7;
                                break;
                            case 5:
                                state = 6;
                                catchState = 0;
                                continue;
                            case 6:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 7:
                                state = 6;
                                utilsmodule._setmaxlines(mostCurrent.activityBA, mostCurrent._infolabel, 5);
                                mostCurrent._infolabel.setText(BA.ObjectToCharSequence(
                                        BA.ObjectToString(_mediainfo.Get("title")) + "\n"
                                        + BA.ObjectToString(_mediainfo.Get("username"))));
                                mostCurrent._coverimage.setVisible(true);
                                // Clearing with true prepares the progress view for the download
                                // values that _dd_progress sends.
                                mostCurrent._progressindicator._clearview(true);
                                _startdownload();
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Downloads a URL with an http job and, on success, writes the body to dir and filename,
     * replacing any existing file. It completes with the job's success flag after releasing the
     * job on both paths.
     */
    public static class ResumableSub_DownloadAndSave extends BA.ResumableSub {
        httpjob _j = null;
        File.OutputStreamWrapper _out = null;
        main parent;
        String _url;
        String _dir;
        String _filename;

        public ResumableSub_DownloadAndSave(main parent, String url, String dir, String filename) {
            this.parent = parent;
            _url = url;
            _dir = dir;
            _filename = filename;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        break;
                    case 0:
                        state = 1;
                        _j = new httpjob();
                        _j._initialize(processBA, "", main.getObject());
                        _j._download(_url);
                        Common.WaitFor("jobdone", processBA, this, _j);
                        state = 5;
                        break;
                    case 1:
                        state = 4;
                        if (_j._success) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        // append false truncates an existing file of the same name.
                        _out = File.OpenOutput(_dir, _filename, false);
                        File.Copy2(_j._getinputstream().getObject(), _out.getObject());
                        _out.Close();
                        continue;
                    case 4:
                        state = -1;
                        _j._release();
                        Common.ReturnFromResumableSub(this, _j._success);
                        break;
                    case 5:
                        state = 1;
                        _j = (httpjob) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Saves the downloaded media, fetches its cover image and, when _bypass allows, offers a
     * conversion, then restores the input view and reports the outcome. _kq carries the outcome,
     * _result the dialog answer and _xoafilecukhong whether the original .m4a is deleted
     * afterwards.
     */
    public static class ResumableSub_dd_Complete extends BA.ResumableSub {
        File.OutputStreamWrapper _o = null;
        String _duoifileluu = "";
        String _titlefilesave = "";
        String _inputm4a = "";
        String _outputfile = "";
        boolean _success = false;
        boolean _xoafilecukhong = false;
        String _typmedia = "";
        String _kq = "";
        int _result = 0;
        main parent;
        downloadjob _job;

        public ResumableSub_dd_Complete(main parent, downloadjob job) {
            this.parent = parent;
            _job = job;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        Common.ProgressDialogHide();
                        _duoifileluu = BA.ObjectToString(_mediainfo.Get("exfilename"));
                        // Example: title "My Song" and user "Ann" with exfilename ".m4a" give the
                        // name "My Song-Ann" and the file "My Song-Ann.m4a" in _savedirectory.
                        _titlefilesave = _fixfilename(BA.ObjectToString(_mediainfo.Get("title"))) + "-"
                                + _fixfilename(BA.ObjectToString(_mediainfo.Get("username")));
                        _o = File.OpenOutput(_savedirectory, _titlefilesave + _duoifileluu, false);
                        try {
                            // The finally block closes the output even if the copy fails; such an
                            // exception then leaves resume, since this sub has no handler.
                            File.Copy2(_job._getinputstream().getObject(), _o.getObject());
                        } finally {
                            _o.Close();
                        }
                        _job._release();
                        // Full path of the saved media, used as the input of every conversion
                        // below.
                        _inputm4a = _savedirectory + "/" + _titlefilesave + _duoifileluu;
                        _outputfile = _titlefilesave + ".jpg";
                        // The cover is saved beside the media as "<title>-<user>.jpg", the name
                        // _create_item_gallery looks for as the row thumbnail.
                        Common.WaitFor("complete", processBA, this,
                                _downloadandsave(BA.ObjectToString(_mediainfo.Get("thumbnail")), _savedirectory, _outputfile));
                        state = 59;
                        break;
                    case 1:
                        state = 4;
                        if (_success) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        continue;
                    case 4:
                        state = 5;
                        _xoafilecukhong = false;
                        _typmedia = BA.ObjectToString(_mediainfo.Get("typemedia"));
                        continue;
                    case 5:
                        state = 24;
                        if (_typmedia.equals("mp4")) {
                            state = 7;
                        }
                        continue;
                    case 7:
                        state = 8;
                        continue;
                    case 8:
                        state = 23;
                        // Without _bypass a video is kept as .mp4 and no prompt is shown.
                        if (!_bypass) {
                            state = 10;
                            continue;
                        }
                        state = 12;
                        continue;
                    case 10:
                        state = 23;
                        _xoafilecukhong = false;
                        _outputfile = _titlefilesave + ".mp4";
                        _kq = "OK";
                        continue;
                    case 12:
                        state = 13;
                        // Buttons are positive, cancel and negative in that order: To MP3, Later
                        // and To M4A.
                        Common.Msgbox2Async(BA.ObjectToCharSequence("This is MP4 Video. Do you want to convert it to MP3 or M4A Audio?"),
                                BA.ObjectToCharSequence("Convert to Audio?"), "To MP3", "Later", "To M4A",
                                AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                Common.Null), processBA, false);
                        Common.WaitFor("msgbox_result", processBA, this, null);
                        state = 60;
                        break;
                    case 13:
                        state = 16;
                        if (_result == DialogResponse.POSITIVE) {
                            state = 15;
                        }
                        continue;
                    case 15:
                        state = 16;
                        _outputfile = _titlefilesave + ".mp3";
                        // Converts the saved .mp4 into "<title>-<user>.mp3"; the .mp4 stays
                        // because the delete flag is false on this path.
                        Common.WaitFor("complete", processBA, this,
                                _excuteffmpegcommand("mp42mp3", _inputm4a, _savedirectory + "/" + _outputfile));
                        state = 61;
                        break;
                    case 16:
                        state = 19;
                        if (_result == DialogResponse.NEGATIVE) {
                            state = 18;
                        }
                        continue;
                    case 18:
                        state = 19;
                        _outputfile = _titlefilesave + ".m4a";
                        // Converts the saved .mp4 into "<title>-<user>.m4a"; the .mp4 stays here
                        // as well.
                        Common.WaitFor("complete", processBA, this,
                                _excuteffmpegcommand("mp42m4a", _inputm4a, _savedirectory + "/" + _outputfile));
                        state = 62;
                        break;
                    case 19:
                        state = 22;
                        // Later (the cancel answer) keeps the video exactly as downloaded.
                        if (_result == DialogResponse.CANCEL) {
                            state = 21;
                        }
                        continue;
                    case 21:
                        state = 22;
                        _xoafilecukhong = false;
                        _outputfile = _titlefilesave + ".mp4";
                        _kq = "OK";
                        continue;
                    case 22:
                        state = 23;
                        continue;
                    case 23:
                        state = 24;
                        continue;
                    case 24:
                        state = 40;
                        if (_typmedia.equals("m4a")) {
                            state = 26;
                        }
                        continue;
                    case 26:
                        state = 27;
                        continue;
                    case 27:
                        state = 39;
                        // Without _bypass an audio download is kept as .m4a.
                        if (!_bypass) {
                            state = 29;
                            continue;
                        }
                        state = 31;
                        continue;
                    case 29:
                        state = 39;
                        _xoafilecukhong = false;
                        _outputfile = _titlefilesave + ".m4a";
                        _kq = "OK";
                        continue;
                    case 31:
                        state = 32;
                        Common.Msgbox2Async(BA.ObjectToCharSequence("This is M4A Audio. Do you want to convert it to MP3 Audio?"),
                                BA.ObjectToCharSequence("Convert to MP3?"), "To MP3", "Later", "",
                                AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
                                Common.Null), processBA, false);
                        Common.WaitFor("msgbox_result", processBA, this, null);
                        state = 63;
                        break;
                    case 32:
                        state = 35;
                        if (_result == DialogResponse.POSITIVE) {
                            state = 34;
                        }
                        continue;
                    case 34:
                        state = 35;
                        // Only the m4a-to-mp3 path sets the delete flag, so the source .m4a is
                        // removed after this conversion whether it succeeded or not.
                        _xoafilecukhong = true;
                        _outputfile = _titlefilesave + ".mp3";
                        Common.WaitFor("complete", processBA, this,
                                _excuteffmpegcommand("m4a2mp3", _inputm4a, _savedirectory + "/" + _outputfile));
                        state = 64;
                        break;
                    case 35:
                        state = 38;
                        // Later keeps the .m4a and reports success.
                        if (_result == DialogResponse.CANCEL) {
                            state = 37;
                        }
                        continue;
                    case 37:
                        state = 38;
                        _xoafilecukhong = false;
                        _outputfile = _titlefilesave + ".m4a";
                        _kq = "OK";
                        continue;
                    case 38:
                        state = 39;
                        continue;
                    case 39:
                        state = 40;
                        continue;
                    case 40:
                        state = 41;
                        // The input view is restored before the outcome is reported, on both the
                        // success and the error path.
                        mostCurrent._loadingpanel.setVisible(false);
                        mostCurrent._resultlabel.setVisible(true);
                        mostCurrent._pastebutton._mbase.setVisible(true);
                        mostCurrent._downloadbutton._mbase.setVisible(true);
                        mostCurrent._progressindicator._clearview(false);
                        continue;
                    case 41:
                        state = 58;
                        // _kq is "OK" for a kept file or a successful conversion. Any other value,
                        // including "ERROR" from FFmpeg or the empty string when typemedia was
                        // neither mp4 nor m4a, takes the error path.
                        if (_kq.equals("OK")) {
                            state = 43;
                            continue;
                        }
                        state = 51;
                        continue;
                    case 43:
                        state = 44;
                        continue;
                    case 44:
                        state = 49;
                        if (_xoafilecukhong) {
                            state = 46;
                        }
                        continue;
                    case 46:
                        state = 49;
                        File.Delete(_savedirectory, _titlefilesave + _duoifileluu);
                        continue;
                    case 49:
                        state = 58;
                        mostCurrent._toast.showSuccessToast("Successfull download !!");
                        // Only the final output is announced to the media scanner; the download
                        // tab is then opened and the rating dialog shown.
                        _scanmediafile(_outputfile);
                        mostCurrent._tabpager.ScrollTo(1, true);
                        _showratingdialog();
                        continue;
                    case 51:
                        state = 52;
                        continue;
                    case 52:
                        state = 57;
                        if (_xoafilecukhong) {
                            state = 54;
                        }
                        continue;
                    case 54:
                        state = 57;
                        File.Delete(_savedirectory, _titlefilesave + _duoifileluu);
                        continue;
                    case 57:
                        state = 58;
                        mostCurrent._toast.showErrorToast("Error when get convert! Please email to me to fix it!");
                        _showinputview();
                        utilsmodule._sendfeedback(mostCurrent.activityBA,
                                "Error when use converting " + B4AApplication.getLabelName(),
                                mostCurrent._urlinput.getText());
                        continue;
                    case 58:
                        state = -1;
                        continue;
                    case 59:
                        state = 1;
                        // State 59 stores whether the thumbnail download succeeded before the type
                        // checks start.
                        _success = (Boolean) result[0];
                        continue;
                    case 60:
                        state = 13;
                        _result = (Integer) result[0];
                        continue;
                    case 61:
                        state = 16;
                        _kq = (String) result[0];
                        continue;
                    case 62:
                        state = 19;
                        _kq = (String) result[0];
                        continue;
                    case 63:
                        state = 32;
                        _result = (Integer) result[0];
                        continue;
                    case 64:
                        state = 35;
                        _kq = (String) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Converts a saved file to mp4 or mp3 and rebuilds the list. _outputfile first holds the
     * requested type and is then overwritten with the output file name.
     */
    public static class ResumableSub_ConvertFile extends BA.ResumableSub {
        String _inputfilenew = "";
        String _kq = "";
        main parent;
        String _inputfile;
        String _outputfile;

        public ResumableSub_ConvertFile(main parent, String inputFile, String outputType) {
            this.parent = parent;
            _inputfile = inputFile;
            _outputfile = outputType;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        _inputfilenew = _savedirectory + "/" + _inputfile;
                        continue;
                    case 1:
                        state = 4;
                        // Because the mp4 branch overwrites _outputfile with a file name, the mp3
                        // test at state 4 then fails, so only one conversion runs per call.
                        if (_outputfile.equals("mp4")) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        // Example: "Song-Ann.m4a" with type mp4 gives output "Song-Ann.mp4"
                        // through the ts2mp4 stream copy.
                        _outputfile = utilsmodule._getfilebasename(mostCurrent.activityBA, _inputfile) + ".mp4";
                        Common.WaitFor("complete", processBA, this,
                                _excuteffmpegcommand("ts2mp4", _inputfilenew, _savedirectory + "/" + _outputfile));
                        state = 8;
                        break;
                    case 4:
                        state = 7;
                        if (_outputfile.equals("mp3")) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        // Example: "Song-Ann.m4a" with type mp3 gives output "Song-Ann.mp3"
                        // through m4a2mp3.
                        _outputfile = utilsmodule._getfilebasename(mostCurrent.activityBA, _inputfile) + ".mp3";
                        Common.WaitFor("complete", processBA, this,
                                _excuteffmpegcommand("m4a2mp3", _inputfilenew, _savedirectory + "/" + _outputfile));
                        state = 9;
                        break;
                    case 7:
                        state = -1;
                        continue;
                    case 8:
                        state = 4;
                        _kq = (String) result[0];
                        // The list is rebuilt after the conversion whatever its result.
                        _loadsavedfiles();
                        continue;
                    case 9:
                        state = 7;
                        _kq = (String) result[0];
                        _loadsavedfiles();
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Rebuilds the saved list from the download folder while the reading dialog is shown, adding
     * one row per media file, jumps to the first row, and shows a hint toast when nothing was
     * found. Exceptions in the final hint step are logged through LogImpl.
     */
    public static class ResumableSub_loadSavedFiles extends BA.ResumableSub {
        int limit;
        int step;
        List _list_converted_files = null;
        int _i = 0;
        utilsmodule._filenameanddate _fnanddate = null;
        main parent;

        public ResumableSub_loadSavedFiles(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                state = 1;
                                _showreadingdialog();
                                Common.Sleep(mostCurrent.activityBA, this, 0);
                                state = 28;
                                break;
                            case 1:
                                state = 17;
                                if (_list_converted_files.IsInitialized()) {
                                    state = 3;
                                }
                                continue;
                            case 3:
                                state = 4;
                                continue;
                            case 4:
                                state = 11;
                                step = 1;
                                // The loop counter runs from 0 to size minus 1 in steps of 1,
                                // tested in state 29 and advanced in state 30; an empty listing
                                // sets limit to -1 and skips the body.
                                limit = _list_converted_files.getSize() - 1;
                                _i = 0;
                                state = 29;
                                continue;
                            case 6:
                                state = 7;
                                _fnanddate = (utilsmodule._filenameanddate) _list_converted_files.Get(_i);
                                continue;
                            case 7:
                                state = 10;
                                // Only .mp3, .m4a and .mp4 names, in any case, become rows, so the
                                // .jpg thumbnails saved beside them are skipped. Example:
                                // song.MP3, song.jpg and clip.mp4 give two rows.
                                if (!_fnanddate.filenamestr.toLowerCase().endsWith(".mp3")
                                        && !_fnanddate.filenamestr.toLowerCase().endsWith(".m4a")
                                        && !_fnanddate.filenamestr.toLowerCase().endsWith(".mp4")) {
                                    continue;
                                }
                                state = 9;
                                continue;
                            case 9:
                                state = 10;
                                // Each row is sized to the list's current width, and its value is
                                // the file name that _savedlist_itemclick later receives.
                                mostCurrent._savedlist._add(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                        _create_item_gallery(_fnanddate.filenamestr,
                                        DateTime.Time(_fnanddate.TimeStr) + " - " + DateTime.Date(_fnanddate.TimeStr),
                                        mostCurrent._savedlist._asview().getWidth()).getObject()),
                                        _fnanddate.filenamestr);
                                continue;
                            case 10:
                                state = 30;
                                continue;
                            case 11:
                                state = 16;
                                if (mostCurrent._savedlist._getsize() > 0) {
                                    state = 13;
                                }
                                continue;
                            case 13:
                                state = 16;
                                // Scrolls back to the first row after a refresh, but only when at
                                // least one row exists.
                                mostCurrent._savedlist._jumptoitem(0);
                                continue;
                            case 16:
                                state = 17;
                                continue;
                            case 17:
                                state = 18;
                                mostCurrent._readingdialog.Dismiss();
                                continue;
                            case 18:
                                state = 27;
                                catchState = 26;
                                state = 20;
                                continue;
                            case 20:
                                state = 21;
                                catchState = 26;
                                continue;
                            case 21:
                                state = 24;
                                if (mostCurrent._savedlist._getsize() == 0) {
                                    state = 23;
                                }
                                continue;
                            case 23:
                                state = 24;
                                Common.ToastMessageShow(BA.ObjectToCharSequence("Your saved media will be shown here....."),
                                        true);
                                continue;
                            case 24:
                                state = 27;
                                continue;
                            case 26:
                                state = 27;
                                catchState = 0;
                                // Exceptions while showing the hint are written to the log instead
                                // of being raised.
                                Common.LogImpl("42162720",
                                        BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                                continue;
                            case 27:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 28:
                                state = 1;
                                Common.DoEvents();
                                mostCurrent._savedlist._clear();
                                // Lists the same folder that _savedirectory names, joined here
                                // from the storage root and the folder name.
                                _list_converted_files = utilsmodule._listfiles(mostCurrent.activityBA,
                                        File.getDirRootExternal() + "/" + _downloadfoldername, false);
                                continue;
                            case 29:
                                state = 11;
                                if (step > 0 && _i <= limit || step < 0 && _i >= limit) {
                                    state = 6;
                                }
                                continue;
                            case 30:
                                state = 29;
                                _i = _i + step;
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Sets up the main screen in order: permit-all thread policy, main layout and helpers, the two
     * tab pages and their styled labels, the input box and storage folder, ads, then a blocking
     * wait for the remote configuration that decides whether the share and open buttons appear.
     */
    public static class ResumableSub_Activity_Create extends BA.ResumableSub {
        BA.IterableList group;
        int groupLen;
        int index;
        CSBuilder _cs = null;
        int _dem = 0;
        LabelWrapper _lbl = null;
        B4XViewWrapper.B4XBitmapWrapper _img = null;
        ColorDrawable _pocd = null;
        stringfunctions _sf = null;
        String _ok = "";
        main parent;
        boolean _firsttime;

        public ResumableSub_Activity_Create(main parent, boolean firstTime) {
            this.parent = parent;
            _firsttime = firstTime;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        state = 1;
                        // Installed first so the network calls made later on the main thread are
                        // not rejected by StrictMode.
                        _disablestrictmode();
                        mostCurrent._activity.LoadLayout("main", mostCurrent.activityBA);
                        mostCurrent._giftimage.setBitmap(Common.LoadBitmap(File.getDirAssets(), "gift.png").getObject());
                        mostCurrent._titlelabel.setText(BA.ObjectToCharSequence(B4AApplication.getLabelName()));
                        mostCurrent._toast.Initialize(processBA);
                        mostCurrent._exitprompt._initialize(processBA, "Press Back button again to exit app!");
                        mostCurrent._imageloaderoptions.Initialize(processBA);
                        // The image loader caches neither in memory nor on disk and uses RGB 565
                        // bitmaps with no loading delay.
                        mostCurrent._imageloaderoptions.bitmapConfig565().cacheInMemory(false).cacheOnDisc(false)
                                .delayBeforeLoading(0);
                        mostCurrent._imageloader.Initialize(processBA, "uil", mostCurrent._imageloaderoptions.build());
                        // Page order fixes the indexes used elsewhere: HOME is page 0 and DOWNLOAD
                        // is page 1, which _tabpager_pageselected and dd_Complete rely on.
                        mostCurrent._tabpager.LoadLayout("home", BA.ObjectToCharSequence("HOME"));
                        mostCurrent._tabpager.LoadLayout("download", BA.ObjectToCharSequence("DOWNLOAD"));
                        _cs = new CSBuilder();
                        // Each button label is an icon glyph from the Material Icons face followed
                        // by its text in the labelfont.ttf asset; PopAll closes every open style
                        // span.
                        mostCurrent._pastebutton._xlbl.setText(BA.ObjectToCharSequence(_cs.Initialize()
                                .Color(Colors.LightGray)
                                .Typeface(TypefaceWrapper.getMATERIALICONS()).Size(20)
                                .Append(BA.ObjectToCharSequence(Common.Chr(57679)))
                                .Typeface(TypefaceWrapper.LoadFromAssets("labelfont.ttf")).Size(15)
                                .Color(Colors.White).VerticalAlign(-8)
                                .Append(BA.ObjectToCharSequence(" Paste")).PopAll().getObject()));
                        mostCurrent._downloadbutton._xlbl.setText(BA.ObjectToCharSequence(_cs.Initialize()
                                .Color(Colors.LightGray)
                                .Typeface(TypefaceWrapper.getMATERIALICONS()).Size(20)
                                .Append(BA.ObjectToCharSequence(Common.Chr(58052)))
                                .Typeface(TypefaceWrapper.LoadFromAssets("labelfont.ttf")).Size(15)
                                .Color(Colors.White).VerticalAlign(-8)
                                .Append(BA.ObjectToCharSequence(" Download")).PopAll().getObject()));
                        _dem = 0;
                        continue;
                    case 1:
                        state = 23;
                        _lbl = new LabelWrapper();
                        // Walks the tab labels; _dem counts them, so the first gets the HOME text
                        // and the second the DOWNLOAD text, while any further label only gets its
                        // width.
                        group = utilsmodule._gettablabels(mostCurrent.activityBA, mostCurrent._tabpager);
                        index = 0;
                        groupLen = group.getSize();
                        state = 42;
                        continue;
                    case 3:
                        state = 4;
                        // Each tab label is set to half the screen width, so the two tabs share
                        // the row.
                        _lbl.setWidth(Common.PerXToCurrent(50.0F, mostCurrent.activityBA));
                        continue;
                    case 4:
                        state = 13;
                        if (_dem == 0) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        _cs = new CSBuilder();
                        continue;
                    case 7:
                        state = 12;
                        // Screens larger than 7 inches use a text offset of -8, smaller ones -18,
                        // for the same icon and label.
                        if (Common.GetDeviceLayoutValues(mostCurrent.activityBA).getApproximateScreenSize() > 7.0) {
                            state = 9;
                            continue;
                        }
                        state = 11;
                        continue;
                    case 9:
                        state = 12;
                        _cs.Initialize().Color(Colors.RGB(254, 17, 114))
                                .Typeface(TypefaceWrapper.getMATERIALICONS()).Size(25)
                                .Append(BA.ObjectToCharSequence(Common.Chr(59530)))
                                .Typeface(TypefaceWrapper.LoadFromAssets("labelfont.ttf")).Size(16)
                                .VerticalAlign(-8).Append(BA.ObjectToCharSequence(" HOME")).PopAll();
                        continue;
                    case 11:
                        state = 12;
                        _cs.Initialize().Color(Colors.RGB(254, 17, 114))
                                .Typeface(TypefaceWrapper.getMATERIALICONS()).Size(25)
                                .Append(BA.ObjectToCharSequence(Common.Chr(59530)))
                                .Typeface(TypefaceWrapper.LoadFromAssets("labelfont.ttf")).Size(16)
                                .VerticalAlign(-18).Append(BA.ObjectToCharSequence(" HOME")).PopAll();
                        continue;
                    case 12:
                        state = 13;
                        _lbl.setText(BA.ObjectToCharSequence(_cs.getObject()));
                        continue;
                    case 13:
                        state = 22;
                        if (_dem == 1) {
                            state = 15;
                        }
                        continue;
                    case 15:
                        state = 16;
                        _cs = new CSBuilder();
                        continue;
                    case 16:
                        state = 21;
                        if (Common.GetDeviceLayoutValues(mostCurrent.activityBA).getApproximateScreenSize() > 7.0) {
                            state = 18;
                            continue;
                        }
                        state = 20;
                        continue;
                    case 18:
                        state = 21;
                        _cs.Initialize().Color(Colors.RGB(215, 0, 87))
                                .Typeface(TypefaceWrapper.getMATERIALICONS()).Size(25)
                                .Append(BA.ObjectToCharSequence(Common.Chr(58052)))
                                .Typeface(TypefaceWrapper.LoadFromAssets("labelfont.ttf")).Size(16)
                                .VerticalAlign(-8).Append(BA.ObjectToCharSequence(" DOWNLOAD")).PopAll();
                        continue;
                    case 20:
                        state = 21;
                        _cs.Initialize().Color(Colors.RGB(215, 0, 87))
                                .Typeface(TypefaceWrapper.getMATERIALICONS()).Size(25)
                                .Append(BA.ObjectToCharSequence(Common.Chr(58052)))
                                .Typeface(TypefaceWrapper.LoadFromAssets("labelfont.ttf")).Size(16)
                                .VerticalAlign(-18).Append(BA.ObjectToCharSequence(" DOWNLOAD")).PopAll();
                        continue;
                    case 21:
                        state = 22;
                        _lbl.setText(BA.ObjectToCharSequence(_cs.getObject()));
                        continue;
                    case 22:
                        state = 43;
                        _dem++;
                        continue;
                    case 23:
                        state = 24;
                        // Both buttons stay hidden until the remote configuration decides on them
                        // in state 36.
                        mostCurrent._openwesingbutton.setVisible(false);
                        mostCurrent._sharebutton.setVisible(false);
                        _img = B4XViewWrapper.XUI.LoadBitmap(File.getDirAssets(), "openwesing.png");
                        // The button image is resized to the button's current width by
                        // utilsmodule._resizebitmap.
                        mostCurrent._openwesingbutton.SetBitmap(utilsmodule._resizebitmap(mostCurrent.activityBA, _img,
                                mostCurrent._openwesingbutton.getWidth()).getObject());
                        _pocd = new ColorDrawable();
                        // The input box gets a white background with 5 dip corners and a 1 dip
                        // light gray border.
                        _pocd.Initialize2(Colors.White, Common.DipToCurrent(5), Common.DipToCurrent(1), Colors.LightGray);
                        mostCurrent._urlinput.setBackground(_pocd.getObject());
                        _savedirectory = File.getDirRootExternal() + "/" + _downloadfoldername;
                        continue;
                    case 24:
                        state = 29;
                        // Without the storage permission the request flow starts; the folder is
                        // then created by _activity_permissionresult on a grant, and with the
                        // permission already held it is created right away.
                        if (!_permissions.Check("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            state = 26;
                            continue;
                        }
                        state = 28;
                        continue;
                    case 26:
                        state = 29;
                        _requeststoragepermission();
                        continue;
                    case 28:
                        state = 29;
                        File.MakeDir(File.getDirRootExternal(), _downloadfoldername);
                        continue;
                    case 29:
                        state = 35;
                        _savedirectory = File.getDirRootExternal() + "/" + _downloadfoldername;
                        continue;
                    case 35:
                        state = 36;
                        _sf = new stringfunctions();
                        // The banner and interstitial unit ids are the values stringfunctions._vv3
                        // returns for the two literal arguments.
                        _setupads(_sf._vv3("\u00b3\u00b8\u00b1\u00af\u00b7\u00b0\u00b8\u00b4\u00b8\u00b6\u00ae\u00b5\u00b4\u00b2\u00b3\u00b6\u00b6\u00af\u00af\u00b6\u00b7\u00b3\u00b8\u00b3\u00b3\u00af\u00b2\u00ac\u00e1\u00f4\u00ef\u00ac\u00ef\u00ef\u00e0\u00ac\u00e0\u00e2"),
                                _sf._vv3("\u00b2\u00b5\u00b1\u00b1\u00b8\u00b4\u00af\u00b6\u00b4\u00b0\u00ae\u00b5\u00b4\u00b2\u00b3\u00b6\u00b6\u00af\u00af\u00b6\u00b7\u00b3\u00b8\u00b3\u00b3\u00af\u00b2\u00ac\u00e1\u00f4\u00ef\u00ac\u00ef\u00ef\u00e0\u00ac\u00e0\u00e2"));
                        Common.ProgressDialogShow2(mostCurrent.activityBA,
                                BA.ObjectToCharSequence("Loading...."), false);
                        // A non-cancelable loading dialog stays up while checkForUpdate runs;
                        // state 44 hides it when the complete event arrives.
                        Common.WaitFor("complete", processBA, this, _checkforupdate());
                        state = 44;
                        break;
                    case 36:
                        state = 41;
                        // _bypass now holds the remote value, so the share and open buttons appear
                        // only when the configuration enabled it.
                        if (_bypass) {
                            state = 38;
                            continue;
                        }
                        state = 40;
                        continue;
                    case 38:
                        state = 41;
                        mostCurrent._sharebutton.setVisible(true);
                        mostCurrent._openwesingbutton.setVisible(true);
                        continue;
                    case 40:
                        state = 41;
                        mostCurrent._openwesingbutton.setVisible(false);
                        mostCurrent._sharebutton.setVisible(false);
                        continue;
                    case 41:
                        state = -1;
                        continue;
                    // Loop test over the tab labels: while index is below the label count, the
                    // next label is wrapped and the body at state 3 runs.
                    case 42:
                        state = 23;
                        if (index < groupLen) {
                            state = 3;
                            _lbl = AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                    group.Get(index));
                        }
                        continue;
                    case 43:
                        state = 42;
                        index++;
                        continue;
                    case 44:
                        state = 36;
                        _ok = (String) result[0];
                        Common.ProgressDialogHide();
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Raises activity_resume later from the main handler for one instance. The instance is held
     * weakly, and the event is raised only if it is still mostCurrent when the message runs.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            main current = main.mostCurrent;
            if (current != null && current == activity.get()) {
                main.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                if (current == main.mostCurrent) {
                    main.processBA.raiseEvent(current._activity, "activity_resume", (Object[]) null);
                }
            }
        }
    }

    /**
     * Runs the activity_keypress handler for one key, either later from the main handler (back
     * key) or inline (other keys).
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        /**
         * A handler answer of false finishes the activity for the back key; null or true count as
         * handled. Only false for any other key returns false, sending that key to the default
         * handling.
         */
        public boolean runDirectly(int keyCode) {
            boolean handled = false;
            Boolean res = (Boolean) main.processBA.raiseEvent2(main.this._activity, false, "activity_keypress", false, keyCode);
            if (res != null && !res) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    main.this.finish();
                    handled = true;
                }
            } else {
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Raises the menu item's event with the item title as sender and always reports the click as
     * consumed.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            main.processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    /**
     * Polls every 5 ms until the current instance's layout has a nonzero width, then fixes the
     * layout params to the measured size and runs afterFirstLayout once. It stops quietly if no
     * instance is current or the flag is already set.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (!main.afterFirstLayout && main.mostCurrent != null) {
                if (main.mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5L);
                } else {
                    // Fixing the layout params to the measured size keeps later layout changes
                    // from resizing the root while views are placed in it.
                    main.mostCurrent.layout.getLayoutParams().height = main.mostCurrent.layout.getHeight();
                    main.mostCurrent.layout.getLayoutParams().width = main.mostCurrent.layout.getWidth();
                    main.afterFirstLayout = true;
                    main.mostCurrent.afterFirstLayout();
                }
            }
        }
    }
}
