/*
 * Lists the commands of its target. Every public method whose name ends in "Command" is shown
 * without that suffix. If a matching nameHelp(Job) method exists, it is run after the name to
 * print its help text.
 */
package hu.solmelia.base.shell;

import java.lang.reflect.Method;

public class HelpJob extends Job {

    HelpJob(Object commandObject) {
        target = commandObject;
    }

    public void run() {
        println("Commands are:");
        Class<?> c = target.getClass();
        Method[] ms = c.getMethods();

        for (Method m : ms) {
            String fullName = m.getName();
            if (fullName.endsWith("Command")) {
                // 7 is the length of "Command", so fooCommand is listed as foo.
                String name = fullName.substring(0,
                    fullName.length() - 7);
                String head = "  " + name;
                Method help = null;

                try {
                    help = c.getMethod(name
                        + "Help", Job.class);
                    out.print(head + " ");
                    safeRun(help);
                } catch (NoSuchMethodException notFound) {
                    out.println(head);
                }
            }
        }
    }
}
