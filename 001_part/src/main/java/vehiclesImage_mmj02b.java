// vehicles and trails

public class vehiclesImage_mmj02b extends BApplet {

  /**
   * Screen size in pixels; drawImage copies exactly X_SIZE * Y_SIZE pixels, so the loaded image
   * must hold at least that many.
   */
  final int X_SIZE = 300;
  final int Y_SIZE = 300;
  final String imageName = "image7mj.jpg";

  BImage bgImage;

  final int NUM_VEHICLES = 100;
  final int VEHICLE_WIDTH = 4;
  final int VEHICLE_LENGTH = 8;
  final int VEHICLE_COLOR = 0xFFE5DD00;
  /**
   * Upper end of each sensor value and so of the per-frame step: a pure blue pixel reads 5, white
   * reads 2.5, pure yellow reads 0.
   */
  final float SPEED_MULT = 5;

  Vehicle[] vehicles = new Vehicle[NUM_VEHICLES];

  final boolean LEAVE_TRAILS = true;

  // change this TRAIL_COLOR to whatever color will be used for the trails:
  final int TRAIL_COLOR = 0xFFFFFFFF;

  // this controls the speed that the trail color changes:
  final float CHANGE_PER_TRAIL = 0.1f;

  // change this to increase or decrease frame rate:
  final int FRAME_RATE = 60;

  void setup() {
    size(X_SIZE, Y_SIZE);
    background(255);
    bgImage = loadImage(imageName);

    makeVehicles();

    framerate(FRAME_RATE);
  }

  void loop() {
    // Copying the background over the screen erases last frame's vehicles, while trails survive
    // because updateState writes them into bgImage itself.
    drawImage();

    // Every vehicle computes its next state before any vehicle moves, so all sensors read the same
    // frame.
    calculateNextVehicleStates();
    updateVehicleStates(); // also draws trails
    drawVehicles();
  }

  void makeVehicles() {
    for (int i = 0; i < NUM_VEHICLES; i++) {
      vehicles[i] = new Vehicle(0);
    }
  }

  void calculateNextVehicleStates() {
    for (int i = 0; i < NUM_VEHICLES; i++) {
      vehicles[i].calculateNextState();
    }
  }

  void updateVehicleStates() {
    for (int i = 0; i < NUM_VEHICLES; i++) {
      vehicles[i].updateState();
    }
  }

  void drawImage() {
    System.arraycopy(bgImage.pixels, 0, this.pixels, 0, X_SIZE * Y_SIZE);
  }

  void drawVehicles() {

    for (int i = 0; i < NUM_VEHICLES; i++) {
      vehicles[i].draw();
    }
  }

  class Vehicle {

    float x;
    float y;
    float direction;

    float nextX;
    float nextY;
    float nextDirection;

    float lSensorX;
    float lSensorY;
    float rSensorX;
    float rSensorY;

    float lSensorVal;
    float rSensorVal;

    float width;
    float length;

    int type;

    int trailColor;
    int vehicleColor;

    boolean onEdge;

    Vehicle(int typeIn) {
      trailColor = TRAIL_COLOR;
      vehicleColor = VEHICLE_COLOR;
      type = typeIn;
      x = random(X_SIZE);
      y = random(Y_SIZE);
      onEdge = false;
      direction = random(0, 360);

      width = VEHICLE_WIDTH;
      length = VEHICLE_LENGTH;
    }

    // at the end of each program loop, the vehicle's "look ahead"
    // state values get put into its "current" state values
    // (equivalent on moving the vehicle to the position it was predicted to move to)
    void updateState() {
      x = nextX;
      y = nextY;
      direction = nextDirection;

      if (LEAVE_TRAILS) {
        updateSensorPositions();
        float dx, dy;
        // Since sin(PI/2 - d) = cos d and cos(PI/2 - d) = sin d, the trail pixel lies at (x +
        // (width/2)cos d, y + (width/2)sin d), half a width to one side of the vehicle's corner.
        dx = -(width / 2) * sin(PI / 2 - direction);
        dy = (width / 2) * cos(PI / 2 - direction);
        int px = (int) (x - dx);
        int pixelIndex = (int) (y + dy) * X_SIZE + px;
        // The check bounds only the flat index, so it keeps the array access in range.
        if (pixelIndex < 0 || pixelIndex >= (X_SIZE * Y_SIZE)) {
          return;
        } else {
          int pixel = bgImage.pixels[pixelIndex];
          // Each pass moves a channel 10% of the way toward the trail color: red 0 under a white
          // trail gains (int)25.5 = 25, and repeated passes approach 255.
          int deltaRed = (int) ((red(trailColor) - red(pixel)) * CHANGE_PER_TRAIL);
          int deltaGreen = (int) ((green(trailColor) - green(pixel)) * CHANGE_PER_TRAIL);
          int deltaBlue = (int) ((blue(trailColor) - blue(pixel)) * CHANGE_PER_TRAIL);
          bgImage.pixels[pixelIndex] = color(red(pixel) + deltaRed, green(pixel) + deltaGreen, blue(pixel) + deltaBlue);
        }
      } // end if (leaveTrails) ...
    } // end updateState()

    void updateSensorPositions() {

      float rightOffsetX, rightOffsetY;
      float sideOffsetX, sideOffsetY;

      // These positions are refreshed only here, so readSensors in the next frame uses the sensors
      // placed after the last move.
      rightOffsetX = -length * sin(direction);
      rightOffsetY = length * cos(direction);

      sideOffsetX = -width * sin(PI / 2 - direction);
      sideOffsetY = width * cos(PI / 2 - direction);

      rSensorX = x + rightOffsetX;
      rSensorY = y + rightOffsetY;

      lSensorX = rSensorX - sideOffsetX;
      lSensorY = rSensorY + sideOffsetY;

    }

    void readSensors() {
      // A sensor off screen reads 0 and flags the vehicle, which calculateNextState then respawns.
      if (lSensorY < 0 || lSensorY > Y_SIZE || lSensorX < 0 || lSensorX > X_SIZE) {
        lSensorVal = 0;
        onEdge = true;
      } else {
        int pixel = getPixel((int) lSensorX, (int) lSensorY);
        // Blue raises the value and red and green lower it, mapping the range 0..510 onto
        // 0..SPEED_MULT.
        lSensorVal = (SPEED_MULT * (255 + blue(pixel) - (red(pixel) + green(pixel)) / 2.0f)) / 510.0f;
      }
      if (rSensorY < 0 || rSensorY > Y_SIZE || rSensorX < 0 || rSensorX > X_SIZE) {
        rSensorVal = 0;
        onEdge = true;
      } else {
        int pixel = getPixel((int) rSensorX, (int) rSensorY);
        rSensorVal = (SPEED_MULT * (255 + blue(pixel) - (red(pixel) + green(pixel)) / 2.0f)) / 510.0f;
      }
    }


    void calculateNextState() {

      float lVal, rVal;
      float dHeading; // change in angle of direction
      float distTraveled;
      float newX, newY; // the new coordinates of the vehicle
      float newHeading;


      readSensors();
      // A flagged vehicle is placed at a random spot and heading instead of moving, and the flag
      // is cleared for the next frame.
      if (onEdge) {
        nextX = random(X_SIZE);
        nextY = random(Y_SIZE);
        nextDirection = random(2 * PI);
        onEdge = false;
        return;
      }
      rVal = rSensorVal;
      lVal = lSensorVal;

      // Two-wheel steering: with l = 5 and r = 0 the vehicle goes 2.5 and turns atan2(5, 4) ≈ 0.90
      // rad, stepping along the heading halfway through the turn.
      distTraveled = (lVal + rVal) / 2.0f;
      dHeading = atan2(lVal - rVal, width);
      newX = x + (-distTraveled * sin(direction + dHeading / 2));
      newY = y + (distTraveled * cos(direction + dHeading / 2));
      newHeading = direction + dHeading;
      // Only headings above 2π are wrapped; negative headings are left as they are.
      if (newHeading > 2 * PI) {
        newHeading -= 2 * PI;
      }

      nextX = newX;
      nextY = newY;
      nextDirection = newHeading;
    }

    void draw() {
      int ix, iy;
      ix = (int) x;
      iy = (int) y;

      stroke(20);
      fill(vehicleColor);
      // push and pop confine the translate and rotate to this rectangle, which is drawn with its
      // corner at (x, y).
      push();
      translate(ix, iy);
      rotate(direction);
      rect(0, 0, width, length);
      pop();

      noStroke();
      ellipseMode(CENTER_DIAMETER);
      fill(0, 0, 220);
      // The sensor dots show the positions computed in updateState, not ones derived here.
      ellipse(lSensorX, lSensorY, 3, 3);
      ellipse(rSensorX, rSensorY, 3, 3);

    } // end draw() . . .
  } // end vehicle class
}
