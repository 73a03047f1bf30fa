// Stand-in for BApplet, the Proce55ing-alpha runtime (2003), and its renderer, which no registry serves:
// plain Java2D drawing straight into a live pixels[] array, no antialiasing. 3D is a plain orthographic
// stand-in: z is dropped after the transform, and a box is drawn as its projected square.
// main() does the host's part (the PDE or the browser): it starts a sketch by name in a window.
// Only the members that the sketches call.
import java.awt.*;
import java.awt.event.*;
import java.awt.geom.*;
import java.awt.image.*;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Random;
import javax.swing.*;

public class BApplet {

  public static final float PI = (float) Math.PI;
  public static final float HALF_PI = PI / 2;
  public static final float TWO_PI = PI * 2;
  public static final int CENTER_DIAMETER = 3;

  public int width, height;
  public int[] pixels;

  // kept from the window
  public int mouseX, mouseY;
  public boolean mousePressed;

  Graphics2D g;
  BufferedImage image;
  int backgroundColor = 0xffcccccc;
  Color fillColor = Color.white;
  Color strokeColor = Color.black;
  int ellipseMode;
  float frameRate = 60;
  Random random = new Random();

  // the transform, as the rows of a 3x4 matrix, and its stack
  static final double[] IDENTITY = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0 };
  double[] m = IDENTITY.clone();
  ArrayDeque<double[]> matrixStack = new ArrayDeque<double[]>();

  void setup() {
  }

  void loop() {
  }

  // one frame: the screen is cleared to the background and the transform reset before loop()
  void nextFrame() {
    m = IDENTITY.clone();
    matrixStack.clear();
    Arrays.fill(pixels, backgroundColor);
    loop();
  }

  public void size(int w, int h) {
    width = w;
    height = h;
    pixels = new int[w * h];
    DirectColorModel cm = (DirectColorModel) ColorModel.getRGBdefault();
    WritableRaster raster = Raster.createPackedRaster(new DataBufferInt(pixels, pixels.length), w, h, w, cm.getMasks(), null);
    image = new BufferedImage(cm, raster, false, null);
    g = image.createGraphics();
    Arrays.fill(pixels, backgroundColor);
  }

  public void framerate(float fps) {
    frameRate = fps;
  }

  public BImage loadImage(String name) {
    try {
      BufferedImage img = javax.imageio.ImageIO.read(BApplet.class.getClassLoader().getResourceAsStream(name));
      int w = img.getWidth(), h = img.getHeight();
      return new BImage(img.getRGB(0, 0, w, h, null, 0, w), w, h);
    } catch (java.io.IOException e) {
      throw new RuntimeException("could not load " + name, e);
    }
  }

  public Object loadPlugin(String name) {
    try {
      return Class.forName(name).getConstructor(BApplet.class).newInstance(this);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException("could not load plugin " + name, e);
    }
  }

  // an int whose top byte is 0 is a gray level, otherwise a packed 0xAARRGGBB colour
  int argb(int c) {
    return (c & 0xff000000) == 0 ? color(c, c, c) : c;
  }

  public void background(int c) {
    backgroundColor = argb(c);
    Arrays.fill(pixels, backgroundColor);
  }

  public void fill(int c) {
    fillColor = new Color(argb(c), true);
  }

  public void fill(float r, float g, float b) {
    fill(color(r, g, b));
  }

  public void noFill() {
    fillColor = null;
  }

  public void stroke(int c) {
    strokeColor = new Color(argb(c), true);
  }

  public void stroke(float r, float g, float b, float a) {
    strokeColor = new Color(color(r, g, b) & 0xffffff | channel(a) << 24, true);
  }

  public void noStroke() {
    strokeColor = null;
  }

  public void ellipseMode(int mode) {
    ellipseMode = mode;
  }

  public void rect(float x, float y, float w, float h) {
    draw(new Rectangle2D.Float(x, y, w, h));
  }

  public void ellipse(float x, float y, float w, float h) {
    if (ellipseMode == CENTER_DIAMETER) {
      x -= w / 2;
      y -= h / 2;
    }
    draw(new Ellipse2D.Float(x, y, w, h));
  }

  public void line(float x1, float y1, float x2, float y2) {
    draw(new Line2D.Float(x1, y1, x2, y2));
  }

  public void box(float w, float h, float d) {
    draw(new Rectangle2D.Float(-w / 2, -h / 2, w, h));
  }

  void draw(Shape s) {
    g.setTransform(new AffineTransform(m[0], m[4], m[1], m[5], m[3], m[7]));
    if (fillColor != null) {
      g.setColor(fillColor);
      g.fill(s);
    }
    if (strokeColor != null) {
      g.setColor(strokeColor);
      g.draw(s);
    }
  }

  public void push() {
    matrixStack.push(m.clone());
  }

  public void pop() {
    m = matrixStack.pop();
  }

  public void translate(float x, float y) {
    translate(x, y, 0);
  }

  public void translate(float x, float y, float z) {
    for (int r = 0; r < 12; r += 4) {
      m[r + 3] += m[r] * x + m[r + 1] * y + m[r + 2] * z;
    }
  }

  public void rotate(float angle) {
    turn(0, 1, angle);
  }

  public void rotateX(float angle) {
    turn(1, 2, angle);
  }

  public void rotateY(float angle) {
    turn(2, 0, angle);
  }

  // multiplies the transform by a rotation that turns axis i toward axis j
  void turn(int i, int j, float angle) {
    double c = Math.cos(angle), s = Math.sin(angle);
    for (int r = 0; r < 12; r += 4) {
      double mi = m[r + i], mj = m[r + j];
      m[r + i] = mi * c + mj * s;
      m[r + j] = mj * c - mi * s;
    }
  }

  public int getPixel(int x, int y) {
    if (x < 0 || y < 0 || x >= width || y >= height) {
      return 0;
    }
    return pixels[y * width + x];
  }

  public int color(float r, float g, float b) {
    return 0xff000000 | channel(r) << 16 | channel(g) << 8 | channel(b);
  }

  int channel(float v) {
    return (int) Math.max(0, Math.min(255, v));
  }

  public float red(int c) {
    return (c >> 16) & 0xff;
  }

  public float green(int c) {
    return (c >> 8) & 0xff;
  }

  public float blue(int c) {
    return c & 0xff;
  }

  public float brightness(int c) {
    return Math.max(red(c), Math.max(green(c), blue(c)));
  }

  public float random(float high) {
    return random.nextFloat() * high;
  }

  public float random(float low, float high) {
    return low + random(high - low);
  }

  public float max(float a, float b) {
    return Math.max(a, b);
  }

  public float sin(float angle) {
    return (float) Math.sin(angle);
  }

  public float cos(float angle) {
    return (float) Math.cos(angle);
  }

  public float atan2(float y, float x) {
    return (float) Math.atan2(y, x);
  }

  // the host: starts the sketch named by args[0] in a window of its size
  public static void main(String[] args) throws Exception {
    BApplet applet = (BApplet) Class.forName(args[0]).getConstructor().newInstance();
    applet.setup();
    SwingUtilities.invokeLater(applet::show);
  }

  void show() {
    JPanel panel = new JPanel() {
      protected void paintComponent(Graphics screen) {
        screen.drawImage(image, 0, 0, null);
      }
    };
    panel.setPreferredSize(new Dimension(width, height));
    MouseAdapter mouse = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        mousePressed = true;
        mouseMoved(e);
      }

      public void mouseReleased(MouseEvent e) {
        mousePressed = false;
      }

      public void mouseMoved(MouseEvent e) {
        mouseX = e.getX();
        mouseY = e.getY();
      }

      public void mouseDragged(MouseEvent e) {
        mouseMoved(e);
      }
    };
    panel.addMouseListener(mouse);
    panel.addMouseMotionListener(mouse);
    JFrame frame = new JFrame(getClass().getName());
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.add(panel);
    frame.pack();
    frame.setResizable(false);
    frame.setVisible(true);
    Timer timer = new Timer(0, null);
    timer.addActionListener(e -> {
      nextFrame();
      panel.repaint();
      timer.setDelay((int) (1000 / frameRate));
    });
    timer.start();
  }
}
