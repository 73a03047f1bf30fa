/**
 * Vehicles steer by how blue the image is under two front sensors and tint the image where they
 * pass.
 */
public class vehiclesImage_mmj01 extends BApplet {

  
final int X_SIZE = 300;
final int Y_SIZE = 300;
final String imageName = "image7mj.jpg";
BImage bgImage;

final int NUM_VEHICLES = 100;
final int VEHICLE_WIDTH = 2;
final int VEHICLE_LENGTH = 8;
final int VEHICLE_COLOR = 0xffe5dd00;
final float SPEED_MULT = 0.5f;



Vehicle[] vehicles = new Vehicle[NUM_VEHICLES];

final boolean LEAVE_TRAILS = true;
final int TRAIL_COLOR = 0xffe00000;
final float CHANGE_PER_TRAIL = 0.1f;

final int FRAME_RATE = 60;

void setup(){
	size(X_SIZE, Y_SIZE);

	background(255);  //background is WHITE
        bgImage = loadImage(imageName); 

	makeVehicles();
	framerate(FRAME_RATE);
}

 

 void loop(){

 	// The image is copied over the screen before sensing, so vehicles read only image and trails,
 	// never each other. All next states are computed before any is committed, so every vehicle
 	// reads the same frame.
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

void drawImage(){
        // Requires bgImage to hold at least X_SIZE*Y_SIZE pixels.
        System.arraycopy(bgImage.pixels, 0, pixels, 0, X_SIZE*Y_SIZE);
     
}

void drawVehicles(){
	for(int i = 0; i < NUM_VEHICLES; i++){
		vehicles[i].draw();


	}
}


class Vehicle{


	float x, y;
	float direction;			//direction in radians

	float nextX, nextY;
	float nextDirection;		//in radians

	float lSensorX, lSensorY;
	float rSensorX, rSensorY;	//positions of lights
	float lSensorVal, rSensorVal; 	//readings from the sensor

	float width, length;

	int type;

	int trailColor = TRAIL_COLOR, vehicleColor = VEHICLE_COLOR;

	boolean onEdge;


void updateState(){

	x = nextX;
	y = nextY;
	direction = nextDirection;

	updateSensorPositions();

	//paint tail port

	float tailX = -(width/2)*sin(PI/2 - direction);
	float tailY = (width/2)*cos(PI/2 - direction);

	int px = (int) (x - tailX);
	int py = (int) (y + tailY);

	final int position = px + ( py * X_SIZE);

        if (position < 0 || position >= (X_SIZE * Y_SIZE)) {
        return;
        }
 

        // Writes go to bgImage, so a trail appears at the next drawImage and is sensed from then
        // on.
        int c = bgImage.pixels[position];
        // Each channel moves 10% toward the trail colour, truncated: a gap of 124 closes by 12,
        // and a gap under 10 never closes.
        int deltaR = (int) ((red(trailColor) - red(c)) * CHANGE_PER_TRAIL);
        int deltaG = (int) ((green(trailColor) - green(c)) * CHANGE_PER_TRAIL);
        int deltaB = (int) ((blue(trailColor) - blue(c)) * CHANGE_PER_TRAIL);
        
        bgImage.pixels[position] = color(
                red(c) + deltaR,
                green(c) + deltaG,
                blue(c) + deltaB);
}

void updateSensorPositions(){

	//the sensors are placed at the end of the vehicle
	float rSensorToCenterDistX = -length * sin(direction);
	float rSensorToCenterDistY =  length * cos(direction);

	//the left sensor is orthogonal to the right sensor. to find the direction (normal to the yaw) multiply the rotation by 90 degrees (PI/2)
	//we want the left sensor on the left. the direction of the right sensor from x, y is direction. that gives a relative direction from the center.

	float slopeLeftDirectionX = - width * sin(PI/2 - direction);
	float slopeLeftDirectionY = width * cos(PI/2 - direction);

	//add normalized vector perpendicular to vehicle yaw to center position

	rSensorX = x + rSensorToCenterDistX;
	rSensorY = y + rSensorToCenterDistY;

	lSensorX = rSensorX - slopeLeftDirectionX;
	lSensorY = rSensorY + slopeLeftDirectionY;
	
}

/**
 * Sensor positions are set only in updateState, so on the first frame every vehicle reads pixel
 * (0,0). onEdge stays true until calculateNextState respawns the vehicle.
 */
void readSensors(){

	if(lSensorY < 0 || lSensorY > Y_SIZE || lSensorX < 0 || lSensorX > X_SIZE){
		lSensorVal = 0;
		onEdge = true;
	}

	else{
		int leftPixel = getPixel((int)lSensorX, (int)lSensorY);

		//calculate the value (0 to 0.5) that the vehicle will read
		lSensorVal = (255f + blue(leftPixel) - (red(leftPixel) + green(leftPixel))/2)*SPEED_MULT /510f;
	}

	if(rSensorY < 0 || rSensorY > Y_SIZE || rSensorX < 0 || rSensorX > X_SIZE){
		rSensorVal = 0;
		onEdge = true;
	}

	else{
		int rightPixel = getPixel((int)rSensorX, (int)rSensorY);
		rSensorVal = (255f + blue(rightPixel) - (red(rightPixel) + green(rightPixel))/2)*SPEED_MULT /510f;
	}

}
 
void calculateNextState(){

	readSensors();



	//update vehicle direction and position
	if(onEdge){
		//respawn at a random position and direction

		nextX = random(X_SIZE);
		nextY = random(Y_SIZE);
		nextDirection = random(TWO_PI);

		onEdge = false;
	}
	else {
		float speed = rSensorVal;

		 
		float turnVal = lSensorVal;
                
		//find the angle (in radians) of the turn circle
		float steeringAngle = atan2(turnVal - speed, width);

		speed = (turnVal + speed)/2;
 		
                
		// Moving along the heading halfway through the turn follows the arc; speed is at most 0.5
		// px per frame.
		float ySpeed = cos(direction + steeringAngle/2) * speed;
		float xSpeed = -sin(direction + steeringAngle/2) * speed;

 		
		nextX = x + xSpeed;
		nextY = y + ySpeed;

		nextDirection = direction + steeringAngle ;
		if(nextDirection > TWO_PI){
			nextDirection -= TWO_PI;
		}


	}
 
 }

void draw(){
	int renderX = (int)x;
	int renderY = (int)y;

	stroke(20);
	fill(vehicleColor);
	push();
	translate(renderX, renderY);
	rotate(direction);
	rect(0, 0, width, length);
	pop();
	noStroke();

	ellipseMode(CENTER_DIAMETER);
	fill(0, 0, 220); //blue sensors
	ellipse(lSensorX, lSensorY, 3, 3);
	ellipse(rSensorX, rSensorY, 3, 3);

}

Vehicle(int t){
	type = t;
	x = random(X_SIZE);
	y = random(Y_SIZE);
	onEdge = false;
	direction = random(0, 360);
	width = VEHICLE_WIDTH;
	length = VEHICLE_LENGTH;
}
}
}
