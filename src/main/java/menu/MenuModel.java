package menu;

// The menu a menu view shows.
public class MenuModel {
}
