package cn.m4399.operate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonConverterTest {
    public static class Model {
        int count;
        String name;
        long[] ids;
    }

    @Test
    public void fromJsonFillsFieldsByNameAndLeavesMissingOnes() {
        Model m = (Model) JsonConverter.fromJson("{\"count\":3,\"ids\":[7,8]}", Model.class);
        assertEquals(3, m.count);
        assertEquals(null, m.name);
        assertArrayEquals(new long[]{7, 8}, m.ids);
    }
}
