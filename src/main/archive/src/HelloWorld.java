/** A first Java application to compile and run with Java Tools. */
public class HelloWorld {

    /**
     * Ignores its arguments; the one greeting line is all it prints.
     */
    public static void main(String[] args) {

        System.out.println("Hello, World!");
    }
}
