package app.helpers;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolygonAreaTest {
    @Test
    public void areaOfOneDegreeSquareAtTheEquatorInEitherWinding() {
        // one degree of arc on the mean sphere is 111,195 m: the square is about 1.2365e10 m²
        LatLng a = new LatLng(0, 0), b = new LatLng(0, 1), c = new LatLng(1, 1), d = new LatLng(1, 0);
        double area = PolygonArea.calculateArea(Arrays.asList(a, b, c, d));
        assertEquals(1.2364e10, area, 0.0005e10);
        assertEquals(area, PolygonArea.calculateArea(Arrays.asList(d, c, b, a)), 1);
        assertEquals(0, PolygonArea.calculateArea(Arrays.asList(a, b)), 0);
    }
}
