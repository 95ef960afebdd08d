/**
 * Builds a fixed-point flight path from a launch angle and power into traj, one point per two
 * units of power. The angle is adjusted in ten-unit steps by rotateLeft and rotateRight;
 * computeDirection folds it into a 0 to 90 table index plus X and Y signs, and must run before
 * buildPath, whose step calls read foldAngle, dirX and dirY. Each step adds a table offset times 7
 * to the previous point, carrying the remainder below 10000 into the next step. prevX and prevY
 * give the start point.
 */
public class Trajectory {
    /**
     * Entries are indexed by foldAngle / 10, so they cover angles 0 to 90 in steps of 10, with
     * 10000 standing for 1.
     */
    int[] cosTable = new int[10], sinTable = new int[10];
    int stepX;
    int dirX, dirY;
    int angle = 90;
    int stepY, foldAngle;
    int decrement;
    int scale;
    int posX = 60, posY = 60;
    int fracX, fracY;
    int counter;
    int accum;
    int prevX = 0, prevY = 50;
    int count, speed = 18;
    int offset = 0;
    int[][] traj = new int[27][2];
    int mid, third;
    public byte prevDir = 0;

    public Trajectory() {
        cosTable[0] = 10000;
        sinTable[0] = 0;
        cosTable[1] = 9848;
        sinTable[1] = 1736;
        cosTable[2] = 9397;
        sinTable[2] = 3420;
        cosTable[3] = 8660;
        sinTable[3] = 5000;
        cosTable[4] = 7660;
        sinTable[4] = 6428;
        cosTable[5] = 6428;
        sinTable[5] = 7660;
        cosTable[6] = 5000;
        sinTable[6] = 8660;
        cosTable[7] = 3420;
        sinTable[7] = 9397;
        cosTable[8] = 1736;
        sinTable[8] = 9848;
        cosTable[9] = 0;
        sinTable[9] = 10000;
    }

    public void buildPath(int power) {
        try {
            count = 0;
            int d = power;

            // Writes floor(power / 2) + 1 points, so power 0 to 52 fills 1 to 27 entries; a
            // negative power writes none and leaves count at -1.
            while (d >= 0) {
                step();
                traj[count][0] = posX;
                traj[count][1] = posY;
                prevX = traj[count][0];
                prevY = traj[count][1];
                count++;
                d -= 2;
            }
            // count becomes the index of the last point rather than the number of points, so ten
            // points give count 9, mid 5 and third 3.
            count--;

            mid = (count + 1) / 2;
            third = (count + 1) / 3;

            // At these two angles dirY is 0, so each point i is raised 2 * i to give the flat path
            // a slope.
            if (angle == 180 || angle == 0) {
                for (int i = 0; i <= count; i++)
                    traj[i][1] -= i * 2;
            }
            prevDir = 0;
        } catch (Exception e) {
            System.out.println("WWWW>>>" + e);
        }
    }

    public void step() {
        int multiplier = 7;
        // fracX and fracY are not reset by buildPath, so remainders carry across paths.
        posX = prevX + ((cosTable[foldAngle / 10] * multiplier) + fracX) / 10000 * dirX;
        posY = prevY + ((sinTable[foldAngle / 10] * multiplier) + fracY) / 10000 * dirY;

        String sCos = "" + (cosTable[foldAngle / 10] * multiplier + fracX);
        String sSin = "" + (sinTable[foldAngle / 10] * multiplier + fracY);

        // Keeping the last four digits keeps the remainder below 10000: at foldAngle 30, 8660 * 7
        // = 60620 moves 6 and carries 620, then 61240 moves 6 and carries 1240.
        if (sCos.length() >= 4)
            fracX = Integer.parseInt(sCos.substring(sCos.length() - 4));
        else
            fracX = Integer.parseInt(sCos.substring(0));

        if (sSin.length() >= 4)
            fracY = Integer.parseInt(sSin.substring(sSin.length() - 4));
        else
            fracY = Integer.parseInt(sSin.substring(0));

        if (counter >= scale) {
            accum -= decrement;
            counter = 0;
        } else
            counter++;

        prevX = posX;
        prevY = posY;
    }

    public void computeStep() {
        computeDirection();
        // Scaled to a length of 20, e.g. foldAngle 30 gives stepX 17 and stepY 10.
        stepX = (cosTable[foldAngle / 10] * 20) / 10000;
        stepY = (sinTable[foldAngle / 10] * 20) / 10000;
    }

    public void computeDirection() {
        // Folds the angle into 0 to 90, e.g. 120 and -120 give 60 and -30 gives 30; off-grid
        // angles such as -175 give 5, which indexes entry 0.
        if (angle > 90) {
            foldAngle = 180 - angle;
        } else if (angle > 0)
            foldAngle = angle;
        else if (angle > -90)
            foldAngle = Math.abs(angle);
        else
            foldAngle = 180 + angle;

        // Angle 0 moves toward lower X, 90 toward lower Y, 180 toward higher X, -90 toward higher
        // Y; others pick one sign for each axis.
        if (angle == 0) {
            dirY = 0;
            dirX = -1;
        } else if (angle == 90) {
            dirY = -1;
            dirX = 0;
        } else if (angle == 180) {
            dirY = 0;
            dirX = 1;
        } else if (angle == -90) {
            dirY = 1;
            dirX = 0;
        } else if (angle > 90) {
            dirX = 1;
            dirY = -1;
        } else if (angle > 0) {
            dirY = -1;
            dirX = -1;
        } else if (angle > -90) {
            dirY = 1;
            dirX = -1;
        } else {
            dirY = 1;
            dirX = 1;
        }
    }

    public void rotateLeft() {
        // Going down from -170 reaches -180, and the next call jumps to 180.
        if (angle > -175)
            angle -= 10;
        else
            angle = 180;
    }

    public void rotateRight() {
        // From 180 the angle wraps to -175, so later rotations land on odd values such as -165 or
        // 185.
        if (angle < 180)
            angle += 10;
        else
            angle = -175;
    }

    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }
}
