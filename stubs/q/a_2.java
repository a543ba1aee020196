// Stand-in for the shortened activity-result contract types: a_3 is a contract's synchronous
// result, its value (a).
package q;

public final class a_2 {
    private a_2() {
    }

    public static final class a_3 {
        public final Object a;

        public a_3(Object value) {
            a = value;
        }
    }
}
