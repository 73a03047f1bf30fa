// Stand-in for BImage of the Proce55ing-alpha runtime (2003), which no registry serves:
// an image as its width, height and packed 0xAARRGGBB pixels. Only what the sketches use.
public class BImage {

  public int width, height;
  public int[] pixels;

  public BImage(int[] pixels, int width, int height) {
    this.pixels = pixels;
    this.width = width;
    this.height = height;
  }
}
