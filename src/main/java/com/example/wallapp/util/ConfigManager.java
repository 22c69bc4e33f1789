/*
 * Reads the JSON files in the DB directory on a background thread and fills the app's static data:
 * storeys, rooms with their devices and scenes, special scenes, security zones grouped into
 * modules, and group controls. Each DB file is matched by its name prefix, and a failure in one
 * file is logged and skipped. Rooms are first collected under a single "all rooms" storey at index
 * 0. After the file loop, iniSecurityMode groups the zones and iniStorey sorts the rooms into
 * floors. The group-control file is then read, and the main activity's handler always gets
 * LOADING_MAIN_VIEW at the end, whether loading succeeded or failed.
 */
package com.example.wallapp.util;

import android.util.Log;

import com.example.wallapp.MainActivity;
import com.example.wallapp.bean.AC;
import com.example.wallapp.bean.ControlData;
import com.example.wallapp.bean.Curtain;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Favorite;
import com.example.wallapp.bean.GroupControl;
import com.example.wallapp.bean.Heat;
import com.example.wallapp.bean.Lamp;
import com.example.wallapp.bean.Music;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.Scene;
import com.example.wallapp.bean.SecurityModule;
import com.example.wallapp.bean.SecurityZone;
import com.example.wallapp.bean.Sensor;
import com.example.wallapp.bean.SpecialScene;
import com.example.wallapp.bean.Storey;
import com.example.wallapp.buspro.BUS_AC;
import com.example.wallapp.buspro.BUS_Curtain;
import com.example.wallapp.buspro.BUS_GroupControl;
import com.example.wallapp.buspro.BUS_Heat;
import com.example.wallapp.buspro.BUS_Light;
import com.example.wallapp.buspro.BUS_Music;
import com.example.wallapp.buspro.BUS_Room;
import com.example.wallapp.buspro.BUS_Scene;
import com.example.wallapp.buspro.BUS_SecurityModule;
import com.example.wallapp.buspro.BUS_Sensor;
import com.example.wallapp.buspro.SwitchType;
import com.example.wallapp.global.Global;

import java.io.File;

/**
 * 
 * @ClassName:ConfigManager
 * @Description:把下载好的json格式文件解析到数据源中的类
 *
 */
public class ConfigManager
{
	/**
	 * Tag for both the per-file and the whole-load error logs.
	 */
	private static String TAG = "ConfigManager";

	/**
	 * Returns at once; the work runs on a new thread, and callers learn it has finished only
	 * through the LOADING_MAIN_VIEW message. all_room becomes the name of the storey that collects
	 * every parsed room.
	 */
	public static void iniHDLData(String all_room)
	{

		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// Outer guard: an exception outside the per-file handling, for example in
				// iniStorey or while reading group control, still sends LOADING_MAIN_VIEW so the
				// main view is not left waiting.
				try
				{
					// 把数据清的干干净净
					Storey.mStoreyList.clear();

					// 这边需要创建一个所有房间的对象 以便将后面所有的房间都添加进去
					Storey storey = new Storey();

					storey.Name = all_room;
					storey.Types = DeviceTypes.所有房间;

					// Must stay at index 0, because iniStorey reads mStoreyList.get(0).RoomList as
					// the source of every room.
					Storey.mStoreyList.add(storey);

					// listFiles returns null when this path is missing or is not a directory.
					File dbfile = new File(Global.MYFILE_PATH + "/DB/");

					// 读取所有 文件
					File[] array = dbfile.listFiles();
					// With no DB directory the main view loads with only the empty all-rooms
					// storey; favorites and security lists are left as they were, because they are
					// cleared only below.
					if (array == null)
					{
						MainActivity.mCurrentActivity.mHandler.sendEmptyMessage(MainActivity.LOADING_MAIN_VIEW);
						return;
					}
					// 在初始化之前清空收藏
					Favorite.getInstance().mCurtainList.clear();
					Favorite.getInstance().mLampList.clear();
					Favorite.getInstance().mSceneList.clear();

					// 同样，这边所有的安防防区也需要清空
					SecurityModule.SecurityZoneList.clear();
					// Both lists are emptied so that iniSecurityMode regroups only the zones found
					// in this pass.
					SecurityModule.SecurityModuleList.clear();

					// Files are handled in listFiles order, which sets the order of rooms and
					// zones. Each of the three prefix checks below excludes the others, so a file
					// feeds at most one branch.
					for (int i = 0; i < array.length; i++)
					{
						// Per-file guard: whatever was added before an exception stays in place.
						// For example, a room already in RoomList keeps its earlier devices but
						// loses its remaining devices and scenes.
						try
						{
							// Every "Upload" is removed only for prefix matching; for example
							// "UploadRoom_A" becomes "Room_A". Reading still uses the real path.
							String fileName = array[i].getName().replace("Upload", "");

							// 代表当前文件是房间
							if (fileName.startsWith("Room_"))
							{
								Room room = new Room();
								// If deserialization yields null, reading BUS_Room.Name throws,
								// and the room is skipped before it is added to any list.
								BUS_Room BUS_Room = (BUS_Room) MyJson.Deserialization(
										FileUtils.ReadTxtFile(array[i].getPath()), BUS_Room.class);
								room.Name = BUS_Room.Name;
								// Floor is later matched against storey names in iniStorey.
								room.StoreyName = BUS_Room.Floor;
								// 房间文件解析成功后才加入列表
								storey.RoomList.add(room);

								// 把房间添加到所有房间的数据源中
								Storey.AllRoom.add(room);

								// 这个房间里面有多少个设备地址
								for (int j = 0; j < BUS_Room.DeviceFilePathList.size(); j++)
								{
									// The device kind comes from substrings of the path, tested in
									// this order: Curtain, Light, HVAC, ACPanel, Heat,
									// SensorTemperature, SensorHumidity, MusicModel. The first
									// match wins, and paths matching none are ignored.
									String DeviceFilePath = BUS_Room.DeviceFilePathList.get(j);
									if (DeviceFilePath.contains("Curtain"))
									{
										Curtain curtain = new Curtain();
										ControlData controlData = new ControlData();
										// Device paths are relative to the DB directory.
										BUS_Curtain BUS_Curtain = (BUS_Curtain) MyJson.Deserialization(
												FileUtils.ReadTxtFile(Global.MYFILE_PATH + "/DB/" + DeviceFilePath),
												BUS_Curtain.class);
										if (BUS_Curtain != null)
										{
											// 获取当前设备是否被收藏了
											curtain.mBUS_Curtain = BUS_Curtain;
											curtain.mPath = Global.MYFILE_PATH + "/DB/" + DeviceFilePath;
											curtain.setFavorite(BUS_Curtain.Favorite, false);

											curtain.Name = BUS_Curtain.Name;

											// 如果运行时间小于1，那么给一个默认的时间
											if (BUS_Curtain.CurtainRunTime < 1)
											{
												// A run time of 0 or below becomes 7. It is written
												// back into BUS_Curtain, which curtain.mBUS_Curtain
												// points to, so the stored object carries the
												// default too.
												BUS_Curtain.CurtainRunTime = 7;
											}
											curtain.MaxRunTime = BUS_Curtain.CurtainRunTime;

											// 当前区域代码
											controlData.SubnetID = BUS_Curtain.SubnetID;
											// 当前设备ID
											controlData.DeviceID = BUS_Curtain.DeviceID;

											// Roller and Trietex curtains send the fixed Object1
											// value 17; every other curtain sends its LoopID.
											if (DeviceFilePath.contains("Roller"))
											{
												controlData.Object1 = 17;

												curtain.CurtainType = Curtain.CURTAIN_TYPE_ROLLER;

											} else if (DeviceFilePath.contains("Trietex"))
											{
												controlData.Object1 = 17;
												curtain.CurtainType = Curtain.CURTAIN_TYPE_GENERAL;

												// Only the part after the first underscore is
												// checked for a side. "Living_Left" becomes
												// UNILATERAL_LEFT with Name "Living". In "A_B_Left"
												// only "B" is checked, so the type stays GENERAL. A
												// name ending in "_" gives a one-element split, so
												// [1] throws and the per-file handler drops the rest
												// of this room.
												if (curtain.Name.contains("_"))
												{
													// 格式如下：客厅_左右
													String current = curtain.Name.split("_")[1];
													if (current.contains("左") || current.contains("Left"))
													{
														// 左边
														curtain.CurtainType = Curtain.CURTAIN_TYPE_UNILATERAL_LEFT;
													} else if (current.contains("右") || current.contains("Right"))
													{
														// 右边
														curtain.CurtainType = Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT;
													}

													curtain.Name = curtain.Name.split("_")[0];
												} else
												{
													// 名字里没有左右时，根据图标判断
													if (BUS_Curtain.CurtainIcon == 0)
													{
														// 左边
														curtain.CurtainType = Curtain.CURTAIN_TYPE_UNILATERAL_LEFT;
													} else if (BUS_Curtain.CurtainIcon == 1)
													{
														// 右边
														curtain.CurtainType = Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT;
													} else
													{
														curtain.CurtainType = Curtain.CURTAIN_TYPE_GENERAL;
													}
												}

											} else
											{
												// In this branch a suffix naming neither side leaves
												// CurtainType at whatever value Curtain was
												// constructed with, because nothing sets GENERAL
												// first.
												controlData.Object1 = BUS_Curtain.LoopID;

												if (curtain.Name.contains("_"))
												{
													// 格式如下：客厅_左右
													String current = curtain.Name.split("_")[1];
													if (current.contains("左") || current.contains("Left"))
													{
														// 左边
														curtain.CurtainType = Curtain.CURTAIN_TYPE_UNILATERAL_LEFT;
													} else if (current.contains("右") || current.contains("Right"))
													{
														// 右边
														curtain.CurtainType = Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT;
													}

													curtain.Name = curtain.Name.split("_")[0];
												} else
												{
													if (BUS_Curtain.CurtainIcon == 0)
													{
														// 左边
														curtain.CurtainType = Curtain.CURTAIN_TYPE_UNILATERAL_LEFT;
													} else if (BUS_Curtain.CurtainIcon == 1)
													{
														// 右边
														curtain.CurtainType = Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT;
													} else
													{
														curtain.CurtainType = Curtain.CURTAIN_TYPE_GENERAL;
													}
												}
											}

											// Each curtain carries exactly one ControlData.
											curtain.ControlDataList.add(controlData);

											room.deviceArrayList.add(curtain);
										}
									} else if (DeviceFilePath.contains("Light"))
									{
										Lamp lamp = new Lamp();
										// Dimming, DALI and RGB lamps join groupLightList before
										// their file is parsed, so they stay there even when
										// BUS_Light is null and the lamp never reaches
										// deviceArrayList.
										if (DeviceFilePath.contains("Dimming"))
										{
											lamp.LightType = 1;

											room.groupLightList.add(lamp);
										} else if (DeviceFilePath.contains("DALI"))
										{
											lamp.LightType = 2;

											room.groupLightList.add(lamp);
										} else if (DeviceFilePath.contains("RGB"))
										{
											lamp.LightType = 3;

											room.groupLightList.add(lamp);
										} else
										{
											// Any other light path is treated as a plain switch
											// lamp and is not added to groupLightList.
											lamp.LightType = 0;
										}

										ControlData controlData = new ControlData();
										BUS_Light BUS_Light = (BUS_Light) MyJson.Deserialization(
												FileUtils.ReadTxtFile(Global.MYFILE_PATH + "/DB/" + DeviceFilePath),
												BUS_Light.class);
										if (BUS_Light != null)
										{
											lamp.Name = BUS_Light.Name;

											lamp.mBUS_Light = BUS_Light;

											// 获取当前设备是否被收藏了
											lamp.setFavorite(BUS_Light.Favorite, false);

											lamp.mPath = Global.MYFILE_PATH + "/DB/" + DeviceFilePath;

											lamp.LastOpenBrightness = BUS_Light.LastOpenBrightness;

											lamp.ID = BUS_Light.ID;

											// 当前区域代码
											controlData.SubnetID = BUS_Light.SubnetID;
											// 当前设备ID
											controlData.DeviceID = BUS_Light.DeviceID;

											// Object1 to Object4 carry the loop, the current
											// brightness, and the high and low delay times, in
											// that order.
											controlData.Object1 = BUS_Light.LoopID;

											controlData.Object2 = BUS_Light.CurrentBrightness;

											controlData.Object3 = BUS_Light.DelayTimeHeight;

											controlData.Object4 = BUS_Light.DelayTimeLow;

											lamp.ControlDataList.add(controlData);

											room.deviceArrayList.add(lamp);
										}

									} else if (DeviceFilePath.contains("HVAC"))
									{
										// 这串代码适合新风
										AC ac = new AC();
										// HVAC is tested before ACPanel, so a path containing both
										// strings gets ACType 4.
										ac.ACType = 4;
										ControlData controlData = new ControlData();
										BUS_AC BUS_AC = (BUS_AC) MyJson.Deserialization(
												FileUtils.ReadTxtFile(Global.MYFILE_PATH + "/DB/" + DeviceFilePath),
												BUS_AC.class);
										if (BUS_AC != null)
										{
											ac.Name = BUS_AC.Name;
											// 获取当前设备是否被收藏了
											ac.IsFavorite = BUS_AC.Favorite;
											ac.mPath = Global.MYFILE_PATH + "/DB/" + DeviceFilePath;
											ac.mBUS_AC = BUS_AC;

											// 当前区域代码
											controlData.SubnetID = BUS_AC.SubnetID;
											// 当前设备ID
											controlData.DeviceID = BUS_AC.DeviceID;
											// 当前设备回路ID
											controlData.Object1 = BUS_AC.LoopID;

											ac.ControlDataList.add(controlData);
											room.deviceArrayList.add(ac);
										}

									} else if (DeviceFilePath.contains("ACPanel"))
									{
										// 这串代码适合空调面板
										AC ac = new AC();
										ac.ACType = 1;
										ControlData controlData = new ControlData();
										BUS_AC BUS_AC = (BUS_AC) MyJson.Deserialization(
												FileUtils.ReadTxtFile(Global.MYFILE_PATH + "/DB/" + DeviceFilePath),
												BUS_AC.class);
										if (BUS_AC != null)
										{
											ac.Name = BUS_AC.Name;
											// 获取当前设备是否被收藏了
											ac.IsFavorite = BUS_AC.Favorite;
											ac.mPath = Global.MYFILE_PATH + "/DB/" + DeviceFilePath;
											ac.mBUS_AC = BUS_AC;

											// 当前区域代码
											controlData.SubnetID = BUS_AC.SubnetID;
											// 当前设备ID
											controlData.DeviceID = BUS_AC.DeviceID;
											// 当前设备回路ID
											controlData.Object1 = BUS_AC.LoopID;

											ac.ControlDataList.add(controlData);
											room.deviceArrayList.add(ac);
										}

									} else if (DeviceFilePath.contains("Heat"))
									{
										// 地暖，面板类型为1，其他为0
										Heat heat = new Heat();
										// A Heat path that also contains "Panel" gets Type 1;
										// every other Heat path gets Type 0.
										if (DeviceFilePath.contains("Panel"))
										{
											heat.Type = 1;
										} else
										{
											heat.Type = 0;
										}
										ControlData controlData = new ControlData();
										BUS_Heat BUS_Heat = (BUS_Heat) MyJson.Deserialization(
												FileUtils.ReadTxtFile(Global.MYFILE_PATH + "/DB/" + DeviceFilePath),
												BUS_Heat.class);
										if (BUS_Heat != null)
										{
											heat.Name = BUS_Heat.Name;
											heat.mPath = Global.MYFILE_PATH + "/DB/" + DeviceFilePath;
											heat.mBUS_Heat = BUS_Heat;

											// 当前区域代码
											controlData.SubnetID = BUS_Heat.SubnetID;
											// 当前设备ID
											controlData.DeviceID = BUS_Heat.DeviceID;
											// 当前设备回路ID
											controlData.Object1 = BUS_Heat.LoopID;
											heat.LoopID = BUS_Heat.LoopID;

											heat.ControlDataList.add(controlData);
											room.deviceArrayList.add(heat);
										}
									}

									else if (DeviceFilePath.contains("SensorTemperature"))
									{
										BUS_Sensor BUS_Sensor = (BUS_Sensor) MyJson.Deserialization(
												FileUtils.ReadTxtFile(Global.MYFILE_PATH + "/DB/" + DeviceFilePath),
												BUS_Sensor.class);
										if (BUS_Sensor != null)
										{
											// Sensors store their bus address on themselves and
											// get no ControlData.
											Sensor sensor = new Sensor(Sensor.TYPE_TEMPERATURE);
											sensor.SubnetID = BUS_Sensor.SubnetID;
											sensor.DeviceID = BUS_Sensor.DeviceID;
											sensor.LoopID = BUS_Sensor.LoopID;
											room.deviceArrayList.add(sensor);
										}
									} else if (DeviceFilePath.contains("SensorHumidity"))
									{
										BUS_Sensor BUS_Sensor = (BUS_Sensor) MyJson.Deserialization(
												FileUtils.ReadTxtFile(Global.MYFILE_PATH + "/DB/" + DeviceFilePath),
												BUS_Sensor.class);
										if (BUS_Sensor != null)
										{
											Sensor sensor = new Sensor(Sensor.TYPE_HUMIDITY);
											sensor.SubnetID = BUS_Sensor.SubnetID;
											sensor.DeviceID = BUS_Sensor.DeviceID;
											sensor.LoopID = BUS_Sensor.LoopID;
											room.deviceArrayList.add(sensor);
										}
									} else if (DeviceFilePath.contains("MusicModel"))
									{
										BUS_Music BUS_Music = (BUS_Music) MyJson.Deserialization(
												FileUtils.ReadTxtFile(Global.MYFILE_PATH + "/DB/" + DeviceFilePath),
												BUS_Music.class);
										if (BUS_Music != null)
										{
											Music music = new Music();
											music.SubnetID = BUS_Music.SubnetID;
											music.DeviceID = BUS_Music.DeviceID;
											// The file's Name is stored in Remark.
											music.Remark = BUS_Music.Name;
											music.IPAddress = BUS_Music.IPAddress;
											room.deviceArrayList.add(music);
										}
									}

								}

								// 这个房间里面有多少个场景地址
								for (int j = 0; j < BUS_Room.SceneFilePathList.size(); j++)
								{
									// Scenes are added after every device, so they follow the
									// devices in deviceArrayList.
									Scene scene = new Scene();

									String SceneFilePath = BUS_Room.SceneFilePathList.get(j);
									BUS_Scene BUS_Scene = (BUS_Scene) MyJson.Deserialization(
											FileUtils.ReadTxtFile(Global.MYFILE_PATH + "/DB/" + SceneFilePath),
											BUS_Scene.class);

									if (BUS_Scene != null)
									{
										// The scene name is the third underscore field of the
										// path; for example "Scene_Living_Movie" gives "Movie". A
										// path with fewer than three fields throws and ends this
										// room's processing.
										scene.Name = SceneFilePath.split("_")[2];

										scene.mBUS_Scene = BUS_Scene;
										// 获取当前设备是否被收藏了
										scene.setFavorite(BUS_Scene.Favorite, false);

										scene.setDelayedIndex(BUS_Scene.DelayedIndex);

										scene.mPath = Global.MYFILE_PATH + "/DB/" + SceneFilePath;

										// Each scene device becomes one ControlData. obj1 is both
										// the command index and the key passed to
										// SwitchType.getCommand, and obj2 to obj5 move into
										// Object1 to Object4.
										for (int k = 0; k < BUS_Scene.GlobalSceneDeviceList.size(); k++)
										{
											BUS_Scene.SceneDevice device = BUS_Scene.GlobalSceneDeviceList.get(k);
											ControlData controlData = new ControlData();

											// 获取到当前需要控制场景的命令
											controlData.Commmand = SwitchType.getCommand(device.obj1);
											// 当前区域代码
											controlData.SubnetID = device.SubnetID;
											// 当前设备ID
											controlData.DeviceID = device.DeviceID;
											// 当前设备命令索引
											controlData.Commands_Index = device.obj1;

											controlData.Object1 = device.obj2;

											controlData.Object2 = device.obj3;

											controlData.Object3 = device.obj4;

											controlData.Object4 = device.obj5;

											scene.ControlDataList.add(controlData);
										}

										room.deviceArrayList.add(scene);
									}

								}

							}

							// 代表当前是特殊场景
							if (fileName.startsWith("SpecialScene"))
							{
								// Special scenes take their name from the second underscore field
								// of the stripped file name. They copy only obj2 and obj3 and set
								// no favorite or delay index.
								Scene scene = new Scene();
								BUS_Scene BUS_Scene = (BUS_Scene) MyJson.Deserialization(
										FileUtils.ReadTxtFile(array[i].getPath()), BUS_Scene.class);

								scene.Name = fileName.split("_")[1];

								scene.mBUS_Scene = BUS_Scene;
								scene.mPath = array[i].getPath();

								for (int j = 0; j < BUS_Scene.GlobalSceneDeviceList.size(); j++)
								{
									BUS_Scene.SceneDevice device = BUS_Scene.GlobalSceneDeviceList.get(j);
									ControlData controlData = new ControlData();

									// 获取到当前需要控制场景的命令
									controlData.Commmand = SwitchType.getCommand(device.obj1);
									// 当前区域代码
									controlData.SubnetID = device.SubnetID;
									// 当前设备ID
									controlData.DeviceID = device.DeviceID;

									controlData.Object1 = device.obj2;

									controlData.Object2 = device.obj3;

									scene.ControlDataList.add(controlData);

								}

								// Appended to SpecialScene.mSpecialScene; this method does not
								// clear that list.
								SpecialScene.mSpecialScene.add(scene);
							}

							// 代表当前是安防模块
							if (fileName.startsWith("Equipment_SecurityModule_"))
							{
								// The fifth field is the zone ID; for example
								// "Equipment_SecurityModule_1_2_3" gives all[4] = "3". Names with
								// fewer than five fields are skipped.
								String[] all = fileName.split("_");
								if (all.length >= 5)
								{
									// 5位是ID（分区ID），为255的不添加
									if (!all[4].equals("255"))
									{
										SecurityZone zone = new SecurityZone();
										BUS_SecurityModule BUS_SecurityModule = (BUS_SecurityModule) MyJson.Deserialization(
												FileUtils.ReadTxtFile(array[i].getPath()),
												BUS_SecurityModule.class);

										// A null deserialization result throws here, and the
										// per-file handler skips the zone.
										zone.Name = BUS_SecurityModule.Name;
										zone.SubnetID = BUS_SecurityModule.SubnetID;
										zone.DeviceID = BUS_SecurityModule.DeviceID;

										zone.Object1 = BUS_SecurityModule.LoopID;// 防区ID
										zone.Object2 = BUS_SecurityModule.obj1;// 防区状态
										zone.Object3 = BUS_SecurityModule.obj2;// 布防延时时间
										zone.Object4 = BUS_SecurityModule.obj3;// 撤防延时时间
										zone.Object5 = BUS_SecurityModule.obj4;// 报警持续时间

										// Zones go into one flat list here; iniSecurityMode later
										// groups them by module address.
										SecurityModule.SecurityZoneList.add(zone);

										// Each listed sensor becomes a dry contact with the same
										// field mapping as its zone, plus Status.
										for (int j = 0; j < BUS_SecurityModule.SensorList.size(); j++)
										{
											SecurityZone.DryContact dryContact = new SecurityZone.DryContact();
											dryContact.Name = BUS_SecurityModule.SensorList.get(j).Name;

											dryContact.SubnetID = BUS_SecurityModule.SensorList.get(j).SubnetID;
											dryContact.DeviceID = BUS_SecurityModule.SensorList.get(j).DeviceID;
											dryContact.Object1 = BUS_SecurityModule.SensorList.get(j).LoopID;
											dryContact.Object2 = BUS_SecurityModule.SensorList.get(j).obj1;
											dryContact.Object3 = BUS_SecurityModule.SensorList.get(j).obj2;
											dryContact.Object4 = BUS_SecurityModule.SensorList.get(j).obj3;
											dryContact.Object5 = BUS_SecurityModule.SensorList.get(j).obj4;
											dryContact.Status = BUS_SecurityModule.SensorList.get(j).Status;

											zone.DryContactList.add(dryContact);
										}

									}
								}
							}

						} catch (Exception e)
						{
							// Only the message is logged; the loop continues with the next file.
							Log.e(TAG, "iniData__" + e.getMessage());
						}

					}

					// Runs only after the loop, because it needs every zone; iniStorey likewise
					// needs every room already in storey 0.
					iniSecurityMode();

					iniStorey();

					// 读取配置文件
					BUS_GroupControl BUS_GroupControl = (BUS_GroupControl) MyJson.Deserialization(
							FileUtils.ReadTxtFile(GroupControl.mPath), BUS_GroupControl.class);
					// The group-control file sits at GroupControl.mPath, outside the DB scan. A
					// null result leaves the existing groups untouched.
					if (BUS_GroupControl != null)
					{
						GroupControl.setGroupArrayList(BUS_GroupControl.groupContorlList);
					}
					// Completion signal, posted through the main activity's handler.
					MainActivity.mCurrentActivity.mHandler.sendEmptyMessage(MainActivity.LOADING_MAIN_VIEW);
				} catch (Exception e)
				{

					Log.e(TAG, e.getMessage());
					MainActivity.mCurrentActivity.mHandler.sendEmptyMessage(MainActivity.LOADING_MAIN_VIEW);
				}
			}
		}).start();
	}

	/**
	 * For each room in storey 0, attaches the room to every storey whose Name equals
	 * room.StoreyName. If none matches, it creates that storey and appends it, so later rooms on
	 * the same floor join it. Example: rooms A and B both on "1F" create one "1F" storey holding
	 * A, then B. Storey 0's own name is compared as well.
	 */
	private static void iniStorey()
	{
		// 这边先遍历房间
		for (int i = 0; i < Storey.mStoreyList.get(0).RoomList.size(); i++)
		{
			Room room = Storey.mStoreyList.get(0).RoomList.get(i);

			// The inner loop has no break, so a room joins every storey that has a matching name.
			boolean isExist = false;
			for (int j = 0; j < Storey.mStoreyList.size(); j++)
			{
				if (room.StoreyName.equals(Storey.mStoreyList.get(j).Name))
				{
					room.MyStorey = Storey.mStoreyList.get(j);
					Storey.mStoreyList.get(j).RoomList.add(room);
					isExist = true;
				}
			}

			if (!isExist)
			{
				Storey storey = new Storey();
				storey.Name = room.StoreyName;
				room.MyStorey = storey;
				storey.RoomList.add(room);
				Storey.mStoreyList.add(storey);
			}

		}
	}

	/**
	 * Groups the zones into modules keyed by SubnetID and DeviceID, in first-seen order. Each
	 * module's mSecurityZoneList keeps its zones in list order; for example, zones at (1,5), (1,5)
	 * and (1,6) give two modules holding two zones and one zone.
	 */
	private static void iniSecurityMode()
	{
		for (int i = 0; i < SecurityModule.SecurityZoneList.size(); i++)
		{
			SecurityModule securityModule = new SecurityModule();

			securityModule.SubnetID = SecurityModule.SecurityZoneList.get(i).SubnetID;

			securityModule.DeviceID = SecurityModule.SecurityZoneList.get(i).DeviceID;

			// 先判断安防模块列表是否为空
			if (SecurityModule.SecurityModuleList.size() == 0)
			{
				// The first zone always creates the first module.
				SecurityModule.SecurityModuleList.add(securityModule);
				securityModule.mSecurityZoneList.clear();
				securityModule.mSecurityZoneList.add(SecurityModule.SecurityZoneList.get(i));
			} else
			{
				// 不为空就需要遍历整个安防模块列表了。
				// 假如存在防区对应的安防模块
				boolean isExist = false;
				// Points at the matching module only when isExist is true; after a loop with no
				// match it is the last module and is not used.
				SecurityModule existingModule = null;
				for (int j = 0; j < SecurityModule.SecurityModuleList.size(); j++)
				{
					existingModule = SecurityModule.SecurityModuleList.get(j);

					if (existingModule.SubnetID == securityModule.SubnetID
							&& existingModule.DeviceID == securityModule.DeviceID)
					{
						isExist = true;
						break;
					}

				}
				if (isExist)
				{
					if (existingModule != null)
					{
						existingModule.mSecurityZoneList.add(SecurityModule.SecurityZoneList.get(i));
					}

				} else
				{
					// An address not seen before starts a new module, appended after the existing
					// ones.
					SecurityModule.SecurityModuleList.add(securityModule);
					securityModule.mSecurityZoneList.add(SecurityModule.SecurityZoneList.get(i));
				}
			}

		}
	}

}
