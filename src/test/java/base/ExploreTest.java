package base;

import java.io.File;
import javax.imageio.ImageIO;
import kr.co.dranevel.me.framework.Phone;
import org.junit.Test;

public class ExploreTest {
	static void shot(String name) throws Exception { Phone.frames(3); ImageIO.write(Phone.display(), "png", new File("/tmp/shots/" + name + ".png")); }

	@Test
	public void explore() throws Exception {
		new File("/tmp/shots").mkdirs();
		Phone.restart();
		shot("00main");
		Phone.keys("vvvvv"); shot("01help-sel");
		Phone.key('g'); shot("02help");
		Phone.keys("vvvvvv"); shot("03help-scrolled");
		Phone.key(-7); shot("04back");
		Phone.keys("yy"); Phone.key('g'); shot("05options");
		Phone.key('g'); shot("06options-toggled");
		Phone.key(-7);
		Phone.keys("yyyy"); Phone.key('g'); shot("07career-create");
		Phone.key('g'); shot("08rolled");
		Phone.key('g'); shot("09confirmq");
		Phone.key('g'); shot("10settings");
		System.out.println("STATE " + Game.instance.getState() + " " + App.screen.scene);
		Phone.key('g'); shot("11levelinfo");
		Phone.key('g'); shot("12loading");
		Phone.frames(6); shot("13match");
		Phone.keys("jj"); shot("14moved");
		Phone.key('g'); Phone.frames(2); shot("15aim");
		Phone.key('g'); Phone.frames(2); shot("16power");
		Phone.key('g'); Phone.frames(2); shot("17tilt");
		Phone.key('g'); Phone.frames(6); shot("18roll");
		Phone.frames(20); shot("19fallen");
		Phone.frames(20); shot("20next");
	}
}
