// The start under Robolectric, the app's host here: starts the server replacement on loopback,
// launches LtprMain against it, waits for the fetch, prints the main screen and saves a screenshot
// to target/main-screen.png. Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package com.garrirex.lottoautolite;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.time.Duration;

import lottoserver.LottoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        HttpServer server = new LottoServer("stubs/draws.csv", 3, 4, 5).start(0);
        System.setProperty("lottoautolite.server", "http://127.0.0.1:" + server.getAddress().getPort());
        LtprMain main = Robolectric.buildActivity(LtprMain.class).setup().get();
        for (int i = 0; i < 100 && main.findViewById(R.id.txtTransWinMsg).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        server.stop(0);
        System.out.println("title: " + main.getTitle());
        print(main.findViewById(R.id.txtSubTitle), main.findViewById(R.id.txtLottoDate));
        print(main.findViewById(R.id.btnN1), main.findViewById(R.id.btnN2), main.findViewById(R.id.btnN3),
                main.findViewById(R.id.btnN4), main.findViewById(R.id.btnN5), main.findViewById(R.id.btnN6),
                main.findViewById(R.id.btnB1));
        ListView list = main.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            print(row.findViewById(R.id.txtLotDate), row.findViewById(R.id.num1), row.findViewById(R.id.num2),
                    row.findViewById(R.id.num3), row.findViewById(R.id.num4), row.findViewById(R.id.num5),
                    row.findViewById(R.id.num6), row.findViewById(R.id.txtWinResult));
        }
        View root = main.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View... views) {
        StringBuilder line = new StringBuilder();
        for (View v : views) {
            line.append(((TextView) v).getText()).append("  ");
        }
        System.out.println(line.toString().trim());
    }
}
