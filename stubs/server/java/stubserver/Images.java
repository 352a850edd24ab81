package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

/** Placeholder pictures: a small PNG of one colour per id (covers, icons, avatars). */
final class Images {

    private static final Map<String, byte[]> CACHE = new HashMap<>();

    private Images() {
    }

    static synchronized byte[] cover(String id) {
        byte[] png = CACHE.get(id);
        if (png != null) {
            return png;
        }
        int seed;
        try {
            seed = Integer.parseInt(id) * 47;
        } catch (NumberFormatException e) {
            seed = id.hashCode();
        }
        Color base = Color.getHSBColor(Math.floorMod(seed, 360) / 360f, 0.55f, 0.85f);
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(base);
        g.fillRect(0, 0, 60, 80);
        g.setColor(base.darker());
        g.fillRect(0, 62, 60, 18);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        png = out.toByteArray();
        if (CACHE.size() < 1000) {
            CACHE.put(id, png);
        }
        return png;
    }
}
