// Stand-in for the app's servers (store, cloud, account, update, remote config, orders, statistics, advice, push):
// one local HTTP server on 127.0.0.1 that does their work from what it is sent and what its data folder holds.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server the system property {@code ireader.server} points the app at ("http://127.0.0.1:PORT").
 * Requests are routed by path and, for the shared {@code .../api.php} paths, by their {@code Act}
 * parameter to one handler per area. Answers come from the data folder, laid out as follows (every
 * folder is optional; the server writes the ones marked "written"):
 * <pre>
 * accounts/NAME.properties      a registered account: password, type, nick (written by autoRegister)
 * accounts/NAME.png             its avatar; accounts/default.png for accounts without one
 * cloud/NAME/BOOKID.json        a user's cloud copy of one book: bookbase, bookmarks, booknotes, updatetime (written by uploadData)
 * books/BOOKID/book.properties  a catalogue book: state (Y finished / N serial), version, paid (paid chapter numbers, "3,4"),
 *                               price and smsAddress (for its order replies)
 * books/BOOKID/N.txt            its chapter N (1-based); the first line is the chapter's name. The store page offers
 *                               them as one chapter pack (PackDown); order.php answers its order (Act=chapPackDownload:
 *                               status -1 free, 1 for a paid range) and r/pack zips chapters startChapID..endChapID as
 *                               BOOKID_N.cap entries, with an "end" entry when the range reaches the last chapter
 * books/BOOKID/book.EXT         the whole book file (r/download without a chapter)
 * books/BOOKID/cover.jpg        its cover (the i/b/jpg/... cover addresses)
 * update/NAME_VERSION.apk       an app package; the newest VERSION above the client's p3 is offered
 * update/NAME_VERSION.txt       its release notes, one per line; update/NAME_VERSION.force makes it a forced update
 * config/splash.jpg             the splash image offered by the remote config (sysini2)
 * config/slide/                 the slide-menu files (slide_config.xml and its icons), zipped on request
 * config/remote.properties      operator switches of the remote config: DataCollect, ShelfCollect (Y/N), MaxSize, Allowed, MaxBookCount, MaxBook
 * messages/ID.properties        a message-bar item: title, viewUrl, endTime (yyyy-MM-dd HH:mm:ss), showFullOnline, backAction, afterClick, Data (an app message as JSON: AppAction AppDown or AppPage, ...)
 * apps/FILE                     an app the recommended apps page (sideApp) links to
 * advice/SECTION/ID.properties  an advice notification (SECTION SysAdvice, Operating or Person): msg, title, action, actionUrl, bookId, bookName
 * advice/sent/NAME.txt          advice ids already given to a user (written)
 * plugins/TYPE/FILE             a plugin of that type (1 font, 2 skin, 3 PDF engine ...); FILE.txt its show name, then its description
 * push/CID.properties           a push client id with its app and user (written by addGidBaseInfo)
 * stats/KIND/...                uploaded logs and shelf snapshots (written), stats/feedback.txt, stats/findBook.txt, stats/txtRecommend.txt
 * </pre>
 * Any file of the folder is also served as /files/PATH, with Range requests answered 206.
 */
public final class StubServer {
	/** One area of the server's work; serve answers the call and returns true when it is its own. */
	interface Area {
		boolean serve(Call call) throws Exception;
	}

	private final HttpServer server;
	private final File dataDir;
	private final Area[] areas;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private boolean stopped;

	private StubServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		dataDir.mkdirs();
		areas = new Area[] { new FileHandler(), new CloudHandler(), new AccountHandler(), new UpdateHandler(),
				new ConfigHandler(), new CatalogueHandler(), new OrderPaymentHandler(), new OrderHandler(), new PluginHandler(), new StatsHandler(),
				new StoreHandler(),
				new AdviceHandler(), new WeiboHandler(), new ShareHandler() };
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(executor);
		server.createContext("/", this::dispatch);
		server.start();
	}

	public static StubServer start(int port, File dataDir) throws IOException {
		return new StubServer(port, dataDir);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getAddress() {
		return "http://127.0.0.1:" + getPort();
	}

	public File getDataDir() {
		return dataDir;
	}

	public synchronized void stop() {
		if (!stopped) {
			stopped = true;
			server.stop(0);
			executor.shutdownNow();
		}
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		try {
			Call call = new Call(exchange, this);
			for (Area area : areas) {
				if (area.serve(call)) {
					return;
				}
			}
			call.send(404, new byte[0]);
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/** args: port dataDir */
	public static void main(String[] args) throws IOException {
		StubServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("ireader.server=" + server.getAddress());
	}
}
