/*
 * Runs the OPDS catalog code end to end under Robolectric against a local com.sun HttpServer,
 * which setup fills with Atom feeds, an OpenSearch description, a book file and one feed behind
 * Basic auth. Most tests build an OPDSState with open, point its top history level at an address
 * and call OPDSUtils.readOPDS, then check the titles, links, entries and lastError left on the
 * state. One test carries on through startDownloadOPDS and runs DownloadService's handler by hand,
 * and another browses through the UnitOpenOPDS dialog. Tests change shared statics, so setup
 * closes mainApp.base and teardown restores WorkDB.defaultCatalogUrl.
 */
package com.obrovex.viscomp.dialogs.openfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.obrovex.AppStart;
import com.obrovex.downloadservice.DownloadService;
import com.obrovex.mainApp;
import com.obrovex.readbase.WorkDB;
import com.obrovex.viscomp.TMainActivity;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSCatalogData;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSUtils;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneEntry;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneLink;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Each test gets a fresh server from startServer, and stopServer stops both the app and the
 * server, so no feed or app state carries from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OPDSBrowseTest {
    /**
     * The feed is left open on purpose: each served body appends its own title, links and entries
     * and closes it with </feed>. Its one newline is where the entity test inserts a DOCTYPE.
     */
    private static final String ATOM = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:dc=\"http://purl.org/dc/terms/\">";
    /**
     * A minimal FictionBook whose title-info gives "Book One". The download test compares the
     * saved file with this exact string.
     */
    private static final String BOOK = "<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook><description><title-info>"
            + "<book-title>Book One</book-title></title-info></description><body><p>Text</p></body></FictionBook>";

    private HttpServer server;
    private String base;
    /**
     * This is read when the test instance is built, before any test writes the static, so
     * stopServer can put back the value the first test overwrites.
     */
    private final String defaultCatalog = WorkDB.defaultCatalogUrl;

    /**
     * Registers a handler that answers with body and Content-Type type. When auth is a "user:pass"
     * pair, the request must carry exactly "Basic " plus its Base64 encoding. Otherwise the
     * handler answers 401 with a Basic challenge and no body (length -1). Contexts match by path
     * prefix, so "/search?q=..." reaches "/search".
     */
    private void serve(String path, String type, String body, String auth) {
        server.createContext(path, ex -> {
            if (auth != null && !("Basic " + Base64.getEncoder().encodeToString(auth.getBytes())).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"books\"");
                ex.sendResponseHeaders(401, -1);
                ex.close();
                return;
            }
            String b = body;
            // For "/search?q=sea+wolf&p=", splitting on & gives "q=sea+wolf", and substring(2)
            // drops "q=". That leaves the still-encoded "sea+wolf", which is why the hit title is
            // "Hit sea+wolf". This only works when the first parameter name has a single letter.
            if (path.equals("/search"))
                b = b.replace("QUERY", ex.getRequestURI().getRawQuery().split("&")[0].substring(2));
            byte[] data = b.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", type);
            // Giving the exact byte count sends a fixed-length response rather than a chunked one.
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        });
    }

    @Before
    public void startServer() throws Exception {
        // statics outlive the app of an earlier test: drop a base left open on its database
        mainApp.base.realExit();
        // the host has a network with internet access
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);

        // Port 0 lets the system choose a free port, so base can only be built after create has
        // bound the socket.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        String atom = "application/atom+xml";
        // The root feed has a search link to the OpenSearch description and one navigation entry
        // whose href "fiction.xml" is relative. The test expects it resolved against the feed to
        // base + "/fiction.xml".
        serve("/root.xml", atom, ATOM + "<title>Local shelf</title>"
                + "<link rel=\"search\" type=\"application/opensearchdescription+xml\" href=\"/os.xml\"/>"
                + "<entry><title>Fiction</title><id>f</id><link type=\"application/atom+xml;profile=opds-catalog;kind=navigation\" href=\"fiction.xml\"/></entry>"
                + "</feed>", null);
        // The next link only has its href checked, since fiction2.xml is never served. The single
        // entry has an author, HTML-escaped content and one fb2 acquisition link.
        serve("/fiction.xml", atom, ATOM + "<title>Fiction</title>"
                + "<link rel=\"next\" type=\"application/atom+xml\" href=\"/fiction2.xml\"/>"
                + "<entry><title>Book One</title><id>b1</id><author><name>Ann Author</name></author>"
                + "<content type=\"html\">A &lt;b&gt;short&lt;/b&gt; tale</content>"
                + "<link rel=\"http://opds-spec.org/acquisition\" type=\"application/fb2+xml\" href=\"/books/one.fb2\"/></entry>"
                + "</feed>", null);
        // The template is absolute because it is built from base. Its &amp; becomes & once parsed,
        // and the optional {startPage?} is filled with nothing, which gives the trailing "&p="
        // expected in the search address.
        serve("/os.xml", "application/opensearchdescription+xml", "<?xml version=\"1.0\"?><OpenSearchDescription xmlns=\"http://a9.com/-/spec/opensearch/1.1/\">"
                + "<Url type=\"application/atom+xml\" template=\"" + base + "/search?q={searchTerms}&amp;p={startPage?}\"/></OpenSearchDescription>", null);
        // The hit's title carries the QUERY placeholder that the handler replaces. Its only link
        // is an open-access epub acquisition.
        serve("/search", atom, ATOM + "<title>Found</title><entry><title>Hit QUERY</title><id>s1</id>"
                + "<link rel=\"http://opds-spec.org/acquisition/open-access\" type=\"application/epub+zip\" href=\"/books/one.epub\"/></entry></feed>", null);
        serve("/books/one.fb2", "application/fb2+xml", BOOK, null);
        // This is the only protected path. Its credentials use the same "user:pass" form that the
        // auth test stores in cat.password.
        serve("/secret.xml", atom, ATOM + "<title>Members</title></feed>", "reader:pw1");
        // Contexts can still be added after start, as the malformed-feed test does.
        server.start();
    }

    @After
    public void stopServer() {
        // stop(0) closes the server without waiting for exchanges still running.
        AppStart.stop();
        WorkDB.defaultCatalogUrl = defaultCatalog;
        server.stop(0);
    }

    /**
     * Builds a fresh state for catalog c. incLevel(true) must come first, because it pushes the
     * history level whose address readOPDS then reads; writing the address before it would land on
     * no level or the wrong one.
     */
    private OPDSState open(OPDSCatalogData c, String address) {
        OPDSState s = new OPDSState();
        s.activeOPDS = c;
        s.incLevel(true);
        s.getHistory().address = address;
        return s;
    }

    @Test
    public void defaultCatalogIsBrowsedSearchedAndBookDownloaded() throws Exception {
        // the default catalog of a new reading database comes from the setting
        WorkDB.defaultCatalogUrl = base + "/root.xml";
        // Closing the base and deleting its file makes initAll create a new database. A database
        // left from an earlier test would keep its old catalog instead of seeding one from
        // defaultCatalogUrl.
        mainApp.base.realExit();
        new File(mainApp.base.getBaseFileName()).delete();
        mainApp.base.initAll();
        ArrayList<OPDSCatalogData> list = mainApp.base.getAllNetworkResource(2);
        // The new database holds exactly the seeded catalog.
        assertEquals(1, list.size());
        OPDSCatalogData cat = mainApp.base.getOneOPDS(list.get(0).id, 2);
        assertEquals(base + "/root.xml", cat.path);

        OPDSState s = open(cat, cat.path);
        assertTrue(OPDSUtils.readOPDS(s, OPDSUtils.ReaderType.readFeed));
        assertEquals("Local shelf", s.getHistory().titles);
        // Passing the same mask as both arguments picks the link whose type has the navigation bit
        // set. Its href comes back already made absolute.
        OneLink nav = s.feed.entries.get(0).getLinkByMask(OneLink.LINK_NAVIGATION, OneLink.LINK_NAVIGATION);
        assertEquals(base + "/fiction.xml", nav.href);
        // The root's opensearch link is kept on the state for a later level to open.
        assertNotNull(s.searchLinkOpen);

        // A second history level makes the header title join both feed titles, as "Local shelf
        // /Fiction".
        s.incLevel(true);
        s.getHistory().address = nav.href;
        assertTrue(OPDSUtils.readOPDS(s, OPDSUtils.ReaderType.readFeed));
        assertEquals("Local shelf /Fiction", s.getHeaderTitle(true));
        OneEntry book = s.feed.entries.get(0);
        assertEquals("Ann Author", book.getAuthor());
        // The relative "/fiction2.xml" of the next link is resolved against the server root.
        assertEquals(base + "/fiction2.xml", s.feed.main.getLinkByMask(OneLink.LINK_NEXT, OneLink.LINK_NEXT).href);
        OneLink[] dl = book.getDownloadLinks();
        assertEquals(1, dl.length);
        // The fb2 acquisition is flagged as readable, so the reader can open it after download.
        assertTrue((dl[0].linkType & OneLink.LINK_READABLE) != 0);

        // search through the OpenSearch description
        s.incLevel(true);
        s.getHistory().address = s.searchLinkOpen.href;
        // openSearch mode reads the description rather than a feed and stores its URL template in
        // searchLinkSipmle.
        assertTrue(OPDSUtils.readOPDS(s, OPDSUtils.ReaderType.openSearch));
        s.getHistory().address = AdapterOPDS.fillTemplate(s.searchLinkSipmle.href, "sea wolf");
        assertEquals(base + "/search?q=sea+wolf&p=", s.getHistory().address);
        // Cleared so that entry 0 after this read is the search hit and not the fiction entry left
        // from the previous feed.
        s.feed.entries.clear();
        assertTrue(OPDSUtils.readOPDS(s, OPDSUtils.ReaderType.readFeed));
        assertEquals("Hit sea+wolf", s.feed.entries.get(0).title);

        // the download goes through DownloadService into the books folder of the first card
        new File(mainApp.device.getAllCardNames().get(0)).mkdirs();
        // startDownloadOPDS(0) uses the entry's first download link and only queues a service
        // intent.
        assertTrue(book.startDownloadOPDS(0));
        // Robolectric records started services without running them, so the test builds the
        // service and invokes its protected onHandleIntent through reflection on this thread. The
        // file therefore exists before the next assertions.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        Method handle = DownloadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);

        // The saved name is built as "author - title.ext" from the entry.
        File got = new File(OneEntry.getDownloadPath(), "Ann Author - Book One.fb2");
        assertTrue(got.exists());
        assertEquals(BOOK, new String(Files.readAllBytes(got.toPath()), StandardCharsets.UTF_8));
        ArrayList<FileListItem> downloads = new ArrayList<>();
        mainApp.base.getNetworkDownloadList(downloads, null, 7);
        // The download list records the local path, and seriesNum holds the source URL of the
        // book.
        assertEquals(got.getPath(), downloads.get(0).fullPath);
        assertEquals(base + "/books/one.fb2", downloads.get(0).seriesNum);
    }

    @Test
    public void catalogWithBasicAuthNeedsItsLogin() {
        OPDSCatalogData cat = new OPDSCatalogData();
        cat.id = 5;
        cat.path = base + "/secret.xml";
        cat.password = "reader:pw1";
        OPDSState s = open(cat, cat.path);
        assertTrue(OPDSUtils.readOPDS(s, OPDSUtils.ReaderType.readFeed));
        assertEquals("Members", s.getHistory().titles);

        cat.password = "reader:wrong";
        // A fresh state is built so no title or error from the first read remains.
        s = open(cat, cat.path);
        assertFalse(OPDSUtils.readOPDS(s, OPDSUtils.ReaderType.readFeed));
        // On a 401, readOPDS returns false and lastError holds the localized "only authorized"
        // message.
        assertEquals(mainApp.globalRes.getString(com.obrovex.alreaderext.R.string.netlib_error_only_authorized), s.lastError);
    }

    @Test
    public void malformedFeedEndsAndAFeedWithAnEntityIsReadToItsEnd() throws Exception {
        String atom = "application/atom+xml";
        // "<!-x-" is not a valid comment opening, so the parser meets malformed markup right after
        // the title.
        serve("/broken.xml", atom, ATOM + "<title>Broken</title><!-x- c --><entry><title>Fiction</title><id>f</id></entry></feed>", null);
        // The DOCTYPE with an internal subset declaring nbsp goes between the XML declaration and
        // <feed>.
        serve("/entity.xml", atom, ATOM.replace("\n", "\n<!DOCTYPE feed [<!ENTITY nbsp \"&#160;\">]>\n")
                + "<title>Local&nbsp;shelf</title><entry><title>Fiction</title><id>f</id></entry></feed>", null);
        OPDSCatalogData cat = new OPDSCatalogData();
        cat.id = 6;
        // The catalog only supplies identity and credentials. Each read goes to the address passed
        // to open, so the second state reads entity.xml with this same catalog.
        cat.path = base + "/broken.xml";

        // the parser gets no further than the broken comment
        OPDSState broken = open(cat, cat.path);
        // The read runs on a daemon thread joined for at most 20 seconds. If the parser loops on
        // the broken comment, the isAlive check fails instead of the run hanging, and the stuck
        // thread does not keep the JVM alive.
        Thread t = new Thread(() -> OPDSUtils.readOPDS(broken, OPDSUtils.ReaderType.readFeed));
        t.setDaemon(true);
        t.start();
        t.join(20000);
        assertFalse(t.isAlive());
        assertNotNull(broken.lastError);

        // the parser skips the entity that it does not resolve and reads the entries after it
        OPDSState s = open(cat, base + "/entity.xml");
        assertTrue(OPDSUtils.readOPDS(s, OPDSUtils.ReaderType.readFeed));
        assertEquals(1, s.feed.entries.size());
        assertEquals("Fiction", s.feed.entries.get(0).title);
        assertNull(s.lastError);
    }

    /**
     * Returns the index of the first row whose title equals title, or -1 when none does. title is
     * the receiver, so rows with a null title do not throw.
     */
    private static int row(ArrayList<FileListItem> list, String title) {
        for (int i = 0; i < list.size(); i++)
            if (title.equals(list.get(i).title))
                return i;
        return -1;
    }

    /**
     * Pumps the app at most 100 times, in calls of AppStart.pump(50), until the adapter's work
     * thread is cleared and it has at least one row. A timeout returns quietly and leaves the
     * failure to the caller's assertions.
     */
    private static void waitLoaded(AdapterBase a) throws Exception {
        for (int i = 0; i < 100 && (a.workThread1 != null || a.getCount() == 0); i++)
            AppStart.pump(50);
    }

    @Test
    public void catalogIsBrowsedInItsDialog() throws Exception {
        TMainActivity act = AppStart.start(AppStart.sampleBook());
        // The catalog is added with empty extra fields, so its row is found by its URL as title.
        assertTrue(mainApp.base.addNetworkOPDS(base + "/root.xml", "", "", 0));
        act.showBaseDialog(TBaseDialog.TYPE_DIALOG.opdsopen1, new Intent());
        // Pending transactions run now so that findFragmentByTag finds the dialog that
        // showBaseDialog committed.
        act.getSupportFragmentManager().executePendingTransactions();
        UnitOpenOPDS dlg = (UnitOpenOPDS) act.getSupportFragmentManager().findFragmentByTag("opdsopen");
        AdapterBase a = dlg.getAdapter();
        waitLoaded(a);

        // the catalogs, then the rows of the downloads list and of a new catalog
        int cat = row(a.arrDir, base + "/root.xml");
        assertTrue(cat >= 0);
        assertEquals(1, a.arrDir.get(a.cntDir - 1).type);
        a.clickItem(cat);
        waitLoaded(a);
        int fiction = row(a.arrDir, "Fiction");
        assertTrue(fiction >= 0);
        a.clickItem(fiction);
        waitLoaded(a);
        // The book entry of the fiction feed is the first file row.
        assertEquals("Book One", a.arrFile.get(0).title);
        // the paging row of the next page ends the list
        assertEquals(7, a.arrFile.get(a.arrFile.size() - 1).type);
        // the catalog takes the title of its feed
        assertEquals("Local shelf", mainApp.base.getOneOPDS(a.getState().opdsState.activeOPDS.id, 2).title);

        // the book's read button downloads it and opens it
        dlg.onClickReadThisBook(a.getState().opdsState.feed.entries.get(0));
        // Downloading and opening run asynchronously, so the loop pumps until the open book's
        // title becomes the downloaded one.
        for (int i = 0; i < 100 && !"Book One".equals(mainApp.book.bookInfo.title); i++)
            AppStart.pump(50);
        assertEquals("Book One", mainApp.book.bookInfo.title);
    }
}
