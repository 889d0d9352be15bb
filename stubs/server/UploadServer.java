// Stand-in for the upload server (the real one can't be had): POST <endpoint>/Image/UploadImage stores the image
// and a thumbnail and answers what MyApiService.UploadResponse reads; GET serves the stored files.
import fi.iki.elonen.NanoHTTPD;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class UploadServer extends NanoHTTPD {
	private static final int THUMBNAIL_WIDTH = 100;
	private final File dir = Files.createTempDirectory("uploads").toFile();

	public UploadServer(int port) throws Exception {
		super(port);
	}

	public static void main(String[] args) throws Exception {
		new UploadServer(args.length > 0 ? Integer.parseInt(args[0]) : 7788).start(SOCKET_READ_TIMEOUT, false);
	}

	@Override
	public Response serve(IHTTPSession session) {
		try {
			if (session.getMethod() == Method.GET) {
				File file = new File(dir, new File(session.getUri()).getName());
				return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()), new FileInputStream(file), file.length());
			}
			Map<String, String> files = new HashMap<>();
			session.parseBody(files);
			String token = session.getParms().get("token");
			if (token == null || token.isEmpty()) {
				return json(1, "token is empty", "");
			}
			File upload = new File(files.get("file"));
			BufferedImage image = ImageIO.read(upload);
			if (image == null) {
				return json(2, "not an image", "");
			}
			String name = System.nanoTime() + "_" + session.getParms().get("file");
			Files.copy(upload.toPath(), new File(dir, name).toPath());
			int width = Math.min(THUMBNAIL_WIDTH, image.getWidth());
			int height = Math.max(1, image.getHeight() * width / image.getWidth());
			BufferedImage thumbnail = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			thumbnail.getGraphics().drawImage(image, 0, 0, width, height, null);
			ImageIO.write(thumbnail, "png", new File(dir, "thumb_" + name + ".png"));
			String url = "http://" + session.getHeaders().get("host") + "/files/";
			return json(0, "", String.format(",\"data\":{\"fileName\":\"%s\",\"url\":\"%s\",\"width\":%d,\"height\":%d,"
					+ "\"thumbnailUrl\":\"%s\",\"thumbnailWidth\":%d,\"thumbnailHeight\":%d}",
					name, url + name, image.getWidth(), image.getHeight(), url + "thumb_" + name + ".png", width, height));
		} catch (Exception e) {
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, e.toString());
		}
	}

	private static Response json(int code, String errmsg, String data) {
		return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"code\":" + code + ",\"errmsg\":\"" + errmsg + "\"" + data + "}");
	}
}
