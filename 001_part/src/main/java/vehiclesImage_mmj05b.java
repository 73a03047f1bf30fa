// Draws braitenberg vehicles on top of image. Vehicles reaching the edge of the image are placed again at random.

// sensors attuned to green

public class vehiclesImage_mmj05b extends BApplet{
  
 /**
  * Window size in pixels; trail tints index bgImage as rows of X_SIZE pixels.
  */
 final int X_SIZE = 300;
 final int Y_SIZE = 300;
 
 final String imageName = "image_biggreendot_mj copy.jpg";
 
 BImage bgImage;
 
 final int NUM_VEHICLES = 200;
 
 final int VEHICLE_WIDTH = 3;
 final int VEHICLE_LENGTH = 4;
 
 final int VEHICLE_COLOR = 0xffe5dd00;
 
 final float SPEED_MULT = 1f; 
 
 Vehicle[] vehicles = new Vehicle[NUM_VEHICLES];
 
 final boolean LEAVE_TRAILS = true;
 final int TRAIL_COLOR = 0xffff0000; // red
 
 /**
  * Fraction of each channel's gap to the trail color that is closed per pass, before truncation
  * toward zero.
  */
 final float CHANGE_PER_TRAIL = 0.1f;
 
 final int FRAME_RATE = 60;

 void setup(){
  
  size(X_SIZE, Y_SIZE);
  background(255);
  bgImage = loadImage(imageName);
  
  makeVehicles();
  
  framerate(FRAME_RATE);
  
 }
 
 /**
  * Order matters: drawImage resets the screen from bgImage and calculateNextVehicleStates samples
  * it. updateVehicleStates then moves the vehicles and writes trails into bgImage, and
  * drawVehicles paints bodies and sensor dots on top.
  */
 void loop(){
  
  drawImage();
  
  calculateNextVehicleStates();
  updateVehicleStates();
 
  drawVehicles();

 }
 
 void makeVehicles(){
  for(int i = 0; i < NUM_VEHICLES; i++){
   vehicles[i] = new Vehicle(0); 
  } 
 }

 void calculateNextVehicleStates(){
  for(int i = 0; i < NUM_VEHICLES; i++){
   vehicles[i].calculateNextState(); 
  }
 }
 
  void updateVehicleStates(){
  for(int i = 0; i < NUM_VEHICLES; i++){
   vehicles[i].updateState(); 
  }
 } 
 
 // copies pixels directly from image into screen's pixels array
 void drawImage(){
    System.arraycopy( bgImage.pixels, 0, pixels, 0, X_SIZE * Y_SIZE);    
 
 }
 
 void drawVehicles(){
  for(int i = 0; i < NUM_VEHICLES; i++){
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
  
  int trailColor = TRAIL_COLOR;
  int vehicleColor = VEHICLE_COLOR;
  
  boolean onEdge;
  
  /**
   * Sensor positions keep Java's default 0 until the first updateState. The first frame's
   * readSensors therefore samples pixel (0, 0) for both sensors, giving equal readings and no
   * turn.
   */
  Vehicle(int type_){
   type = type_;
   
   x = random(X_SIZE);
   y = random(Y_SIZE);
   
   onEdge = false;
   
   direction = random(0f, 360f);
   
   width = VEHICLE_WIDTH;
   length = VEHICLE_LENGTH;
   
  }

  /**
   * Commits the buffered pose, moves the sensors, and tints bgImage at the point half a width
   * beside (x, y); at direction 0 that point is 1.5 pixels toward +x.
   */
  void updateState(){
   x = nextX;
   y = nextY;
   direction = nextDirection;
   
   updateSensorPositions();
  
   float drawX = x;
   float drawY = y;
   
   // width of vehicle is baseline for leaving trails
   float widthOff = (width / 2f) * -sin(HALF_PI - direction); 
   float lengthOff = (width / 2f) * cos(HALF_PI - direction);
   
    drawX -= widthOff;
    drawY += lengthOff;
    int myLoc = (int) drawY * X_SIZE + (int) drawX;
    
    if(myLoc < 0 || myLoc >= X_SIZE * Y_SIZE){
     return;
    }
    
    int col = bgImage.pixels[myLoc];
    
    // move the pixel a step towards the trail color
    int r = (int) ((red(trailColor) - red(col)) * CHANGE_PER_TRAIL);
    int g = (int) ((green(trailColor) - green(col)) * CHANGE_PER_TRAIL);
    int b = (int) ((blue(trailColor) - blue(col)) * CHANGE_PER_TRAIL);
    
    // Because each pass closes only a tenth of the gap, a channel within 9 of the trail value gets
    // a step of 0 and stops changing.
    bgImage.pixels[myLoc] = color(red(col) + r, green(col) + g, blue(col) + b);                
    
  }
  
  /**
   * At direction 0 from (10, 10), the right sensor lands at (10, 14) and the left at (13, 14),
   * both length pixels ahead along (-sin, cos).
   */
  void updateSensorPositions(){
  
   float rSensorX_ = - length * sin(direction); 
   float rSensorY_ = length * cos(direction); 
   
   float lSensorX_ = - width * sin(HALF_PI - direction); // using direction rotated 90 degrees
   float lSensorY_ = width * cos(HALF_PI - direction); 
   
   
   rSensorX = x + rSensorX_;
   rSensorY = y + rSensorY_;
   lSensorX = rSensorX - lSensorX_;
   lSensorY = rSensorY + lSensorY_;
   
  }
  
  /**
   * Out-of-window sensors read 0 and set onEdge. Otherwise the score (255 + green - (red + blue) /
   * 2) / 510 runs from 0 to 1, so a red-tinted pixel (25, 230, 0) scores about 0.93 against 1 for
   * pure green.
   */
  void readSensors(){
   
    if(lSensorY < 0 || lSensorY > Y_SIZE || lSensorX < 0 || lSensorX > X_SIZE){
     lSensorVal = 0;
     onEdge = true;
    }
    else{
  
    int col =  getPixel((int) lSensorX, (int) lSensorY);
    lSensorVal = (255f + green(col) -  (red(col) + blue(col)) / 2f) / 510f;
  
   }
   
    if(rSensorY < 0 || rSensorY > Y_SIZE || rSensorX < 0 || rSensorX > X_SIZE){
     rSensorVal = 0;
     onEdge = true;
    }
    else{
  
    int col =  getPixel((int) rSensorX, (int) rSensorY);
    rSensorVal = (255f + green(col) -  (red(col) + blue(col)) / 2f) / 510f;
  
   }
  
  }
  
  /**
   * Right minus left over the spacing turns toward the greener sensor. Left 0.3 and right 0.9 give
   * a turn of about 0.197 radians and a 0.6 pixel step along the mid-turn heading.
   */
  void calculateNextState(){
   
   readSensors();
   
   // An edge hit skips steering and respawns the vehicle at a random point and heading.
   if(onEdge == true){
      nextX = random(X_SIZE);
      nextY = random(Y_SIZE);
      nextDirection = random(TWO_PI);
      
      onEdge = false;
      return;
   }
 
   float myLSensorVal = lSensorVal;
   float myRSensorVal = rSensorVal; 
   
   // simple "dumb" algorithm
   float dirChange = atan2(myRSensorVal-myLSensorVal, width);
   
   float speedChange = (myRSensorVal+myLSensorVal) / 2f;
   
   float yChange = cos(direction + (dirChange / 2f)) * speedChange;
   float xChange = -sin(direction + (dirChange / 2f)) * speedChange;
   
   nextX = x + xChange;
   nextY = y + yChange;
   nextDirection = direction + dirChange;  
   
   if(nextDirection > TWO_PI){
    nextDirection -= TWO_PI; 
   }

  }
  
  /**
   * The body rotates about the truncated position; the sensor dots are drawn after pop in screen
   * coordinates.
   */
  void draw(){
   
   int ixF = (int) x;
   int iyF = (int) y; 
  
   stroke(20);
  
   
   fill(vehicleColor);
   // draw vehicle body
   push();
  
   translate(ixF, iyF); // rotate around the vehicle's position
   rotate(direction);
  
   rect(0, 0, width, length);
   
   pop(); 
  
   // draw sensors
   noStroke();
   ellipseMode(CENTER_DIAMETER);
   fill(0, 0, 220);
   ellipse(lSensorX, lSensorY, 3, 3);
   ellipse(rSensorX, rSensorY, 3, 3);
   
  }
 }
 
}
