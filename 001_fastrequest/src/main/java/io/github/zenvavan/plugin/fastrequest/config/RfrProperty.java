package io.github.zenvavan.plugin.fastrequest.config;

import java.util.Objects;

/**
 * Key of a per-project UI switch; two properties are equal when their keys are.
 *
 * @param <T> type of the value stored under the key
 */
public class RfrProperty<T> {

    private final String key;

    public RfrProperty(String key) {
        this.key = key;
    }

    /**
     * Starts a lookup: {@code match().ifEq(A).then(a).ifEq(B).then(b).get()} gives the value of
     * the first branch whose property equals this one, or null when none does.
     */
    public Match match() {
        return new Match();
    }

    @Override
    public boolean equals(Object o) {
        // Only the key counts, so RfrProperty<String>("a") equals RfrProperty<Boolean>("a"); T is
        // not part of equality.
        return o instanceof RfrProperty && Objects.equals(key, ((RfrProperty<?>) o).key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }

    public class Match {
        private boolean matched;
        private Object value;

        public Branch ifEq(RfrProperty<?> property) {
            // Once a branch has hit, later branches never hit, so the first equal property wins.
            return new Branch(!matched && RfrProperty.this.equals(property));
        }

        public Object get() {
            return value;
        }

        public class Branch {
            private final boolean hit;

            private Branch(boolean hit) {
                this.hit = hit;
            }

            public Match then(Object branchValue) {
                // A miss leaves value alone. get() is null when no branch hit, and also when the
                // hit branch gave null.
                if (hit) {
                    matched = true;
                    value = branchValue;
                }
                return Match.this;
            }
        }
    }
}
