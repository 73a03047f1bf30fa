// Stand-in for Spring of the PSystem plugin of Proce55ing alpha, which no registry serves:
// pulls or pushes its two particles along the line between them toward its rest length.
public class Spring {

  final Particle a, b;
  float restLength;
  float strength;

  public Spring(Particle a, Particle b) {
    this.a = a;
    this.b = b;
  }

  void apply() {
    float[] d = new float[3];
    float length = 0;
    for (int i = 0; i < 3; i++) {
      d[i] = b.pos[i] - a.pos[i];
      length += d[i] * d[i];
    }
    length = (float) Math.sqrt(length);
    for (int i = 0; i < 3; i++) {
      float f = strength * (length - restLength) * d[i] / length;
      a.force[i] += f;
      b.force[i] -= f;
    }
  }
}
