// Part of the server stand-in (stubserver.StubServer): plain file serving of its data folder (/files/PATH), whole or by Range (206).
package stubserver;

import java.io.File;

final class FileHandler implements StubServer.Area {
	@Override
	public boolean serve(Call call) throws Exception {
		if (!call.path.startsWith("/files/")) {
			return false;
		}
		File root = call.server.getDataDir().getCanonicalFile();
		File file = new File(root, call.path.substring(7)).getCanonicalFile();
		if (!file.getPath().startsWith(root.getPath() + File.separator)) {
			return call.refuse(403, "");
		}
		return call.sendFile(file);
	}
}
