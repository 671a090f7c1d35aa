/*
 * Checks that ValueStringifier round-trips values between objects and strings, and how the code
 * enums parse their codes.
 */
package kd.ai.mindstack.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import kd.ai.mindstack.enums.AuthorizationType;
import kd.ai.mindstack.provider.tool.impl.model.GaiToolType;

import org.junit.jupiter.api.Test;

class ValueRulesTest {

    @Test
    void valueStringifierRoundTrips() {
        // A string comes back as is, not wrapped in JSON quotes.
        assertEquals("abc", ValueStringifier.stringify("abc"));
        // The target may be a primitive class; here int gives back 42.
        assertEquals(42, ValueStringifier.parse(ValueStringifier.stringify(42), int.class));
        assertEquals('x', ValueStringifier.parse(ValueStringifier.stringify('x'), Character.class));
        assertEquals(true, ValueStringifier.parse(ValueStringifier.stringify(true), boolean.class));
        assertEquals("{\"a\":[1,2]}", ValueStringifier.stringify(Map.of("a", List.of(1, 2))));
        assertEquals(Map.of("a", List.of(1, 2)), ValueStringifier.parse("{\"a\":[1,2]}", Map.class));
        // null stringifies to null, not to the text "null".
        assertNull(ValueStringifier.stringify(null));
        assertThrows(NumberFormatException.class, () -> ValueStringifier.parse("x", Integer.class));
        // A bad number surfaces as NumberFormatException, while malformed JSON is wrapped in
        // StringifyException.
        assertThrows(ValueStringifier.StringifyException.class, () -> ValueStringifier.parse("{", Map.class));
    }

    @Test
    void enumsParseTheirCodes() {
        assertEquals(AuthorizationType.APIKEY, AuthorizationType.parse("apikey"));
        // An unknown code falls back to NONE instead of failing.
        assertEquals(AuthorizationType.NONE, AuthorizationType.parse("foo"));
        assertEquals(GaiToolType.RESTFUL_API, GaiToolType.fromCode("RESTFUL_API"));
        // Unlike AuthorizationType, fromCode rejects both an unknown code and null with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> GaiToolType.fromCode("openapi"));
        assertThrows(IllegalArgumentException.class, () -> GaiToolType.fromCode(null));
    }
}
