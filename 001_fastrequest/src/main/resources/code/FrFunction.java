import com.github.javafaker.Faker;

import java.util.UUID;

/**
 * The built-in functions of request values: each public method is a {{$name}} placeholder that
 * is replaced by what it returns.
 */
public class FrFunction {

    /**
     * One Faker is shared by every call of every instance.
     */
    private static final Faker FAKER = new Faker();

    /**
     * A random UUID
     */
    public String uuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * The current time in milliseconds
     */
    public String timestamp() {
        // Milliseconds since the epoch, written as a decimal string.
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * A random integer from 0 to 1000
     */
    public String randomInt() {
        // The upper bound of numberBetween is exclusive, so 1001 makes 1000 reachable.
        return String.valueOf(FAKER.number().numberBetween(0, 1001));
    }

    /**
     * A random full name
     */
    public String name() {
        return FAKER.name().fullName();
    }

    /**
     * A random email address
     */
    public String email() {
        return FAKER.internet().emailAddress();
    }

    /**
     * A random phone number
     */
    public String phone() {
        return FAKER.phoneNumber().cellPhone();
    }
}
