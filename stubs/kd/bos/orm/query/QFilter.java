// Stand-in for the host platform: a query filter with "=" and "in", and-joined; numbers compare by value.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        // The platform's QFilter also accepts other compare types, such as ">" or "like"; this
        // stub throws for anything but "=" and "in".
        if (!"=".equals(cp) && !"in".equals(cp)) {
            throw new IllegalArgumentException("Unsupported compare type " + cp);
        }
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject dataEntity) {
        Object actual = dataEntity.get(property);
        boolean matched = "in".equals(cp) ? ((Collection<?>) value).stream().anyMatch(v -> same(actual, v))
                : same(actual, value);
        return matched && ands.stream().allMatch(filter -> filter.test(dataEntity));
    }

    private static boolean same(Object actual, Object expected) {
        if (actual instanceof Number && expected instanceof Number) {
            return ((Number) actual).longValue() == ((Number) expected).longValue();
        }
        return Objects.equals(actual, expected);
    }
}
