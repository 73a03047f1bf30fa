/**
 * Runs a swarm of two-sensor vehicles over a background picture. Each frame copies the picture to
 * the screen, lets every vehicle sample the screen colour under its two sensors to choose a turn
 * and a speed, commits all the moves, then draws the vehicles. A stronger reading on one sensor
 * turns the vehicle toward the weaker side. Each committed move blends one pixel of bgImage toward
 * TRAIL_COLOR, so paths build up in the picture that later frames sense. A vehicle with a sensor
 * outside the window is respawned at a random place and heading.
 */
public class vehiclesImage_mmj02d extends BApplet  {
    // Image Info
    final int X_SIZE = 300;
    final int Y_SIZE = 300;
    final String imageName = "image7c_mj.jpg";
    BImage bgImage;

    // Vehicle Info
    final int NUM_VEHICLES = 200;
    final int VEHICLE_WIDTH = 1;
    final int VEHICLE_LENGTH = 2;
    final int VEHICLE_COLOR = 0xffe5dd00;
    /**
     * Upper bound of a sensor reading: pure blue (0,0,255) gives 5, any grey or white gives 2.5,
     * and pure yellow (255,255,0) gives 0.
     */
    final float SPEED_MULT = 5;
    Vehicle[] vehicles = new Vehicle[NUM_VEHICLES];

    // Display Info
    final boolean LEAVE_TRAILS = true;
    final int TRAIL_COLOR = 0xfff0d101;
    /**
     * Fraction of the gap to the trail colour that one pass closes on a pixel.
     */
    final float CHANGE_PER_TRAIL = 0.1f;
    final int FRAME_RATE = 60;

    //--------------------------------------------------------------------------
    void setup(){
        size(X_SIZE, Y_SIZE);
        background(255);

        // The image must hold at least X_SIZE*Y_SIZE pixels in rows of X_SIZE, because drawImage
        // copies that many and updateState indexes it as x + y*X_SIZE.
        bgImage = loadImage(imageName);

        makeVehicles();

        framerate(FRAME_RATE);
    }

    //--------------------------------------------------------------------------
    void loop(){
        // The picture is copied over last frame's drawn vehicles before any sensor reads, so
        // vehicles sense the picture and its trails, not each other's bodies. Every next state is
        // computed before any is committed.
        drawImage();
        calculateNextVehicleStates();
        updateVehicleStates();
        drawVehicles();
    }

    //--------------------------------------------------------------------------
    void makeVehicles(){
        for(int i = 0; i < NUM_VEHICLES; i++){
            vehicles[i] = new Vehicle(0);
        }
    }

    //--------------------------------------------------------------------------
    void calculateNextVehicleStates(){
        for(int i = 0; i < NUM_VEHICLES; i++){
            vehicles[i].calculateNextState();
        }
    }

    //--------------------------------------------------------------------------
    void updateVehicleStates(){
        for(int i = 0; i < NUM_VEHICLES; i++){
            vehicles[i].updateState();
        }
    }

    //--------------------------------------------------------------------------
    void drawImage(){
        // Overwrites the whole screen buffer; System.arraycopy throws if bgImage has fewer than
        // X_SIZE*Y_SIZE pixels.
        System.arraycopy(bgImage.pixels, 0, pixels, 0, X_SIZE * Y_SIZE);
    }

    //--------------------------------------------------------------------------
    void drawVehicles(){
        for(int i = 0; i < NUM_VEHICLES; i++){
            vehicles[i].draw();
        }
    }

    class Vehicle {
        // Vehicle characteristics
        float x, y, direction;
        float nextX, nextY, nextDirection;
        float lSensorX, lSensorY, rSensorX, rSensorY, lSensorVal, rSensorVal;
        float width, length;
        int type;
        int trailColor = TRAIL_COLOR;
        int vehicleColor = VEHICLE_COLOR;
        boolean onEdge;

        //----------------------------------------------------------------------
        void updateState(){
            // Commits the state computed in calculateNextState. Sensor positions are then rebuilt
            // from the new pose for the next frame's readSensors.
            x = nextX;
            y = nextY;
            direction = nextDirection;

            updateSensorPositions();

            // Leave a trail
            float myX = (-width/2) * sin(HALF_PI - direction);
            float myY = (width/2) * cos(HALF_PI - direction);

            int pixNum = ((int)(x - myX)) + ((int)(y + myY)) * X_SIZE;
            // Only the flat index is range-checked; out of range, nothing is painted.
            if(pixNum < 0 || pixNum >= X_SIZE * Y_SIZE) return;

            int bgPix = bgImage.pixels[pixNum];

            // Each channel moves a tenth of its gap toward TRAIL_COLOR, truncated toward zero. A
            // channel at 100 with a gap of 140 changes by 14 to 114; once a gap is 9 or less the
            // change is 0 and the pixel stops moving.
            int rChange = (int)((red(trailColor) - red(bgPix)) * CHANGE_PER_TRAIL);
            int gChange = (int)((green(trailColor) - green(bgPix)) * CHANGE_PER_TRAIL);
            int bChange = (int)((blue(trailColor) - blue(bgPix)) * CHANGE_PER_TRAIL);

            bgImage.pixels[pixNum] = color(
                                         red(bgPix) + rChange,
                                         green(bgPix) + gChange,
                                         blue(bgPix) + bChange
                                     );
        }

        //----------------------------------------------------------------------
        void updateSensorPositions(){
            // The right sensor sits length ahead along the heading (-sin, cos); the left sensor
            // sits width further across along (cos, sin). At (10,10) with heading 0, these give
            // right (10,12) and left (11,12).
            float rdx = -length * sin(direction);
            float rdy = length * cos(direction);
            float ldx = -width * sin(HALF_PI - direction);
            float ldy = width * cos(HALF_PI - direction);

            rSensorX = x + rdx;
            rSensorY = y + rdy;
            lSensorX = rSensorX - ldx;
            lSensorY = rSensorY + ldy;
        }

        //----------------------------------------------------------------------
        // Sensor values grow with how blue the pixel under each sensor is
        void readSensors(){
            if(lSensorY < 0 || lSensorY > Y_SIZE || lSensorX < 0 || lSensorX > X_SIZE){
                // An outside sensor reads 0 and sets onEdge, which makes calculateNextState
                // respawn the vehicle instead of steering it.
                lSensorVal = 0;
                onEdge = true;
            } else {
                int p = getPixel((int)lSensorX, (int)lSensorY);
                lSensorVal = SPEED_MULT * (255 + blue(p) - (red(p) + green(p)) / 2.0f) / 510;
            }

            if(rSensorY < 0 || rSensorY > Y_SIZE || rSensorX < 0 || rSensorX > X_SIZE){
                rSensorVal = 0;
                onEdge = true;
            } else {
                int p = getPixel((int)rSensorX, (int)rSensorY);
                rSensorVal = SPEED_MULT * (255 + blue(p) - (red(p) + green(p)) / 2.0f) / 510;
            }
        }

        //----------------------------------------------------------------------
        void calculateNextState(){

            // Until the first updateState the sensor fields hold 0, so the first frame samples
            // pixel (0,0) for both sensors.
            readSensors();

            if(onEdge){
                nextX = random(X_SIZE);
                nextY = random(Y_SIZE);
                nextDirection = random(TWO_PI);
                // Clearing the flag lets the next frame steer normally once updateState has placed
                // the sensors at the new spot.
                onEdge = false;
                return;
            }

            // Calculate new direction etc...
            float myR = rSensorVal;
            float myL = lSensorVal;
            // With width 1, L=5 and R=2.5 give a turn of atan2(2.5, 1), about 1.19 rad, and a
            // speed of 3.75. The step follows the heading halfway through the turn.
            float dDirection = atan2(myL - myR, width);
            float speed = (myL + myR) / 2.0f;
            float myx = -speed * sin(direction + dDirection / 2.0f);
            float myy = speed * cos(direction + dDirection / 2.0f);

            // The +2 adds a fixed drift of 2 pixels per frame along x on top of the steered step.
            nextX = x + myx + 2;
            nextY = y + myy;
            nextDirection = direction + dDirection;

            // Wraps only above TWO_PI, so a heading that keeps turning the other way grows
            // negative; sin, cos and rotate accept it.
            if(nextDirection > TWO_PI)
                nextDirection -= TWO_PI;
        }

        //----------------------------------------------------------------------
        void draw(){
            int oX = (int)x;
            int oY = (int)y;

            stroke(20);
            fill(vehicleColor);

            // push/pop keep the rotation to the body rectangle, so the sensor dots after it are
            // placed in screen coordinates.
            push();
            translate(oX, oY);
            rotate(direction);
            rect(0, 0, width, length);
            pop();

            // Draw sensors
            noStroke();
            ellipseMode(CENTER_DIAMETER);
            fill(0,0,220);
            ellipse(lSensorX, lSensorY, 3, 3);
            ellipse(rSensorX, rSensorY, 3, 3);
        }

        //----------------------------------------------------------------------
        Vehicle(int type){
            // Only the position, heading and size are set here; the sensor positions stay at 0
            // until the first updateState.
            this.type = type;
            x = random(X_SIZE);
            y = random(Y_SIZE);
            onEdge = false;

            direction = random(0, 360);

            width = VEHICLE_WIDTH;
            length = VEHICLE_LENGTH;
        }
    }
}
