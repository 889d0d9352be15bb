// Stand-in for the upload server (not to be had).
import fi.iki.elonen.NanoHTTPD;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.Files;
import java.util.*;

import javax.imageio.ImageIO;

public class UploadServer extends NanoHTTPD {
	private final File dir = Files.createTempDirectory("uploads").toFile();

	public UploadServer(int port) throws Exception {
		super(port);
	}

	public static void main(String[] args) throws Exception {
		new UploadServer(7788).start(SOCKET_READ_TIMEOUT, false);
	}

	@Override
	public Response serve(IHTTPSession session) {
		try {
			if (session.getMethod() == Method.GET) {
				return newChunkedResponse(Response.Status.OK, "image/png", new FileInputStream(new File(dir, new File(session.getUri()).getName())));
			}
			Map<String, String> files = new HashMap<>();
			session.parseBody(files);
			BufferedImage image = ImageIO.read(new File(files.get("file")));
			if (new File(files.get("token")).length() == 0 || image == null) {
				return newFixedLengthResponse("{\"code\":1,\"errmsg\":\"" + (image == null ? "not an image" : "token is empty") + "\"}");
			}
			String name = System.nanoTime() + ".png";
			ImageIO.write(image, "png", new File(dir, name));
			int width = Math.min(100, image.getWidth());
			int height = image.getHeight() * width / image.getWidth();
			BufferedImage thumbnail = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			thumbnail.getGraphics().drawImage(image, 0, 0, width, height, null);
			ImageIO.write(thumbnail, "png", new File(dir, "thumbnail" + name));
			return newFixedLengthResponse(String.format("{\"code\":0,\"errmsg\":\"\",\"data\":{\"fileName\":\"%s\",\"url\":\"%s%1$s\","
					+ "\"width\":%d,\"height\":%d,\"thumbnailUrl\":\"%2$sthumbnail%1$s\",\"thumbnailWidth\":%d,\"thumbnailHeight\":%d}}",
					name, "http://" + session.getHeaders().get("host") + "/files/", image.getWidth(), image.getHeight(), width, height));
		} catch (Exception e) {
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, e.toString());
		}
	}
}
