package physics.fling;

public class SpringForce {
    private final double dampingCoef;
    private final double omegaSquared;

    // Stiffness and damping derived from the damping ratio and the response period.
    public SpringForce(float dampingRatio, float response) {
        // ω = 2π/response. A response of 0.4 gives ω ≈ 15.7 and ω² ≈ 246.7.
        this.omegaSquared = Math.pow(6.283185307179586d / response, 2.0d);
        this.dampingCoef = dampingRatio * 12.566370614359172d / response;
    }

    public double integrate(double velocity, double dt, double target, double position) {
        // One explicit Euler step that returns the new velocity. The spring term is rounded to
        // float.
        return velocity * (1.0d - (this.dampingCoef * dt)) + ((float) (this.omegaSquared * (target - position) * dt));
    }
}
