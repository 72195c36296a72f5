import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

/** The rules the searches rest on: the data files' form, and reading past a string's end. */
public class RulesTest {

    @Test
    public void windows1251RowsDecodeAndTypedNamesEncodeToTheirForm() throws Exception {
        InputStream in = new ByteArrayInputStream("173Великий Новгород\r\n#".getBytes("windows-1251"));
        String row = S.nl(in);
        assertEquals("Великий Новгород", M.fromData(row.substring(3)));
        assertEquals(row.substring(3), M.toData("Великий Новгород"));
        assertEquals("#", S.nl(in));
    }

    @Test
    public void gcGivesZeroPastTheEnd() {
        assertEquals('б', S.gc("аб", 1));
        assertEquals(0, S.gc("аб", 2));
    }
}
