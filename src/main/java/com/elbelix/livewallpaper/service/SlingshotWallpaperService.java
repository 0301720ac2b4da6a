package com.elbelix.livewallpaper.service;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SlingshotWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new SlingshotEngine();
    }

    private class SlingshotEngine extends Engine {
        /**
         * One Paint is shared by every helper. Each helper must set its own colour, style and
         * stroke width, and clear any shader afterwards. While a shader is set, the paint's colour
         * is ignored, so a leftover gradient would tint later fills.
         */
        private Paint paint;
        private boolean isVisible = true;
        private int width, height;
        /**
         * drawFrame and the delayed reset run on the main looper, on the same thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * A single Runnable instance is kept so removeCallbacks can match the same object that was
         * posted. A fresh method reference each time would not be removed.
         */
        private Runnable drawRunnable = this::drawFrame;
        
        // Estado de la animación
        private float doorX, doorY, doorWidth, doorHeight; // Puerta
        private float windowX, windowY, windowWidth, windowHeight;
        private float kidX, kidY;
        private float stoneX, stoneY;
        private float adultX, adultY;
        
        // Estados
        private int glassHitCount = 0;
        private boolean isShooting = false;
        private long shootStartTime = 0;
        private boolean isChasing = false;
        private long chaseStartTime = 0;
        private boolean kidRunning = false;
        private boolean kidGettingOnBike = false;
        private boolean kidFacingWindow = false; // Niño mirando a la ventana
        private boolean adultAtWindow = false;
        private long glassBrokenTime = 0;
        private boolean kidRidingIn = true; // El niño viene pedaleando al inicio
        private long rideInStartTime = 0; // Tiempo de inicio del recorrido
        
        // Partículas y efectos
        private List<Cloud> clouds = new ArrayList<>();
        private Dog dog; // Perro que sigue al niño
        private boolean dogChasing = false;
        
        // Animación continua
        private Random random = new Random();

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.width = width;
            this.height = height;

            // Restablecer el estado de la ventana y la piedra antes de reiniciar el recorrido
            glassHitCount = 0;
            isShooting = false;
            glassBrokenTime = 0;
            dogChasing = false;

            // Inicializar posiciones del escenario
            initPositions();

            // Iniciar con el niño llegando pedaleando desde la derecha
            kidRidingIn = true;
            rideInStartTime = System.currentTimeMillis();
            kidX = width + 100; // Empezar fuera de la pantalla (derecha)
            kidY = height * 0.82f;
        }

        private void initPositions() {
            // Posiciones del escenario según el tamaño de la pantalla
            float containerWidth = width * 0.45f;
            // Container height is 0.19 * height. The door uses 0.6 of it both for its height and
            // for its offset up from containerBottom, so its bottom always sits on the ground line
            // at 0.8 * height. On 1080x1920: doorX 767.88, doorY 1317.12, door 145.8 x 218.88.
            float containerHeight = height * 0.8f - height * 0.61f;
            float containerLeft = width * 0.45f;
            float containerBottom = height * 0.8f;

            // Puerta apoyada en el piso
            doorX = containerLeft + containerWidth * 0.58f; // 58% desde la izquierda
            doorY = containerBottom - containerHeight * 0.6f;
            doorWidth = containerWidth * 0.30f;
            doorHeight = containerHeight * 0.60f;

            // Ventana a la izquierda de la puerta
            windowX = containerLeft + containerWidth * 0.12f;
            windowY = doorY;
            windowWidth = containerWidth * 0.24f;
            windowHeight = containerHeight * 0.30f;

            // Posición del niño (justo frente de la ventana, en el piso)
            kidX = windowX - 60;
            kidY = height * 0.82f;

            // Posición del adulto (dentro de la ventana)
            adultX = windowX + windowWidth / 2;
            adultY = windowY + windowHeight / 2;

            // Piedra siendo lanzada
            stoneX = kidX + 25;
            stoneY = kidY - 40;
            
            // Generar nubes si no existen
            if (clouds.isEmpty()) {
                clouds.add(new Cloud(width * 0.1f, height * 0.1f, 0.3f, 1.0f));
                clouds.add(new Cloud(width * 0.7f, height * 0.08f, 0.4f, 0.8f));
                clouds.add(new Cloud(width * 0.4f, height * 0.15f, 0.25f, 1.2f));
            }
            
            // Crear perro si no existe
            if (dog == null) {
                dog = new Dog(doorX + doorWidth/2, height * 0.8f - 5);
            } else {
                dog.x = doorX + doorWidth/2;
                dog.y = height * 0.8f - 5;
                dog.chasing = false;
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Sin interacción
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            isVisible = visible;
            if (visible) {
                // The loop starts on becoming visible and stops on hiding. drawFrame also
                // reschedules only while isVisible is true.
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas can return null while the surface is not ready. The frame is then
                // skipped, but the loop below still reschedules.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // Fondo con gradiente (cielo)
                    drawBackground(canvas);
                    
                    // SIEMPRE dibujar los elementos de la casa (paredes, ventana, puerta)
                    drawBuilding(canvas);
                    
                    // Dibujar la ventana con interior (vidrio o sala según estado)
                    drawWindow(canvas);
                    
                    // SIEMPRE dibujar perro, niño y piedra por encima
                    drawDog(canvas);
                    drawKid(canvas);
                    drawStone(canvas);
                    
                    // Persecución del perro
                    updateAnimation();
                }
            } finally {
                // Post only a canvas that was actually locked.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            
            // Clear any pending post before rescheduling. onVisibilityChanged may already have
            // posted drawRunnable, and two queued copies would each reschedule themselves and
            // double the frame rate.
            handler.removeCallbacks(drawRunnable);
            if (isVisible) {
                // 16 ms between frames caps the rate near 62 fps. Drawing time adds to the gap, so
                // the real rate is lower.
                handler.postDelayed(drawRunnable, 16); // ~60fps
            }
        }

        private void drawBackground(Canvas canvas) {
            // Cielo con gradiente
            android.graphics.LinearGradient skyGradient = new android.graphics.LinearGradient(
                0, 0, 0, height * 0.8f,
                Color.rgb(100, 180, 255), Color.rgb(180, 220, 255), android.graphics.Shader.TileMode.CLAMP);
            paint.setShader(skyGradient);
            // Both the sky and ground rects truncate 0.8 * height the same way, so they meet with
            // no gap.
            canvas.drawRect(0, 0, width, (int) (height * 0.8f), paint);
            // Clearing the shader is required. Otherwise the next setColor fill would still paint
            // the gradient.
            paint.setShader(null);
            
            // Nubes/clouds
            drawClouds(canvas);
            
            // Piso/ground con gradiente
            android.graphics.LinearGradient gradient = new android.graphics.LinearGradient(
                0, height * 0.8f, 0, height,
                Color.rgb(80, 160, 60), Color.rgb(50, 120, 40), android.graphics.Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            canvas.drawRect(0, (int) (height * 0.8f), width, height, paint);
            paint.setShader(null);
            
            // Césped detallado
            drawGrassTexture(canvas);
        }
        
        private void drawClouds(Canvas canvas) {
            paint.setColor(Color.argb(200, 255, 255, 255));
            paint.setStyle(Paint.Style.FILL);
            
            for (Cloud cloud : clouds) {
                float x = cloud.x;
                float y = cloud.y;
                float scale = cloud.scale;
                
                // Formar nube con círculos
                canvas.drawCircle(x, y, 30 * scale, paint);
                canvas.drawCircle(x + 25 * scale, y - 5 * scale, 35 * scale, paint);
                canvas.drawCircle(x + 50 * scale, y, 30 * scale, paint);
                canvas.drawCircle(x + 25 * scale, y + 5 * scale, 28 * scale, paint);
                
                // Mover nube gradualmente
                cloud.update(width);
            }
        }
        
        private void drawGrassTexture(Canvas canvas) {
            paint.setColor(Color.rgb(70, 140, 50));
            paint.setStrokeWidth(2);
            
            // Líneas de pasto
            for (int i = 0; i < 50; i++) {
                // Blade positions are drawn from the shared Random each frame and are not stored,
                // so the grass changes on every redraw.
                float x = random.nextFloat() * width;
                float y = height * 0.8f + random.nextFloat() * (height * 0.2f);
                float len = 5 + random.nextFloat() * 10;
                canvas.drawLine(x, y, x - 2 + random.nextFloat() * 4, y - len, paint);
            }
        }

        private void drawBuilding(Canvas canvas) {
            // Calcular dimensiones del edificio basado en la ventana y puerta
            float buildingLeft = windowX - 40;
            float buildingRight = doorX + doorWidth + 40;
            // The wall top sits 60 px above the window top. The roof adds 50 px above that and
            // overhangs each side by 20 px.
            float buildingTop = windowY - 60;
            float buildingBottom = height * 0.8f;
            float buildingWidth = buildingRight - buildingLeft;
            
            // Sombra del edificio
            paint.setColor(Color.argb(50, 0, 0, 0));
            canvas.drawRect(buildingLeft - 8, buildingTop, buildingRight + 8, buildingBottom + 5, paint);
            
            // Paredes principales
            paint.setColor(Color.rgb(240, 230, 200));
            canvas.drawRect(buildingLeft, buildingTop, buildingRight, buildingBottom, paint);
            
            // Patrón de madera/textura en paredes
            paint.setColor(Color.rgb(230, 220, 190));
            paint.setStrokeWidth(1);
            float wallSpacing = 20;
            // Stripes start 20 px in and repeat every 40 px across the wall.
            for (float wx = buildingLeft + wallSpacing; wx < buildingRight; wx += wallSpacing * 2) {
                canvas.drawLine(wx, buildingTop, wx, buildingBottom, paint);
            }
            
            // Borde de paredes
            paint.setColor(Color.rgb(180, 160, 130));
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(buildingLeft, buildingTop, buildingRight, buildingBottom, paint);
            paint.setStyle(Paint.Style.FILL);
            
            // Techo triangular
            float roofHeight = 50;
            Path roof = new Path();
            float roofTipX = (buildingLeft + buildingRight) / 2;
            float roofTipY = buildingTop - roofHeight;
            roof.moveTo(buildingLeft - 20, buildingTop);
            roof.lineTo(roofTipX, roofTipY);
            roof.lineTo(buildingRight + 20, buildingTop);
            roof.close();
            
            android.graphics.LinearGradient roofGradient = new android.graphics.LinearGradient(
                roofTipX, roofTipY, roofTipX, buildingTop,
                Color.rgb(180, 70, 50), Color.rgb(140, 60, 40), android.graphics.Shader.TileMode.CLAMP);
            paint.setShader(roofGradient);
            canvas.drawPath(roof, paint);
            paint.setShader(null);
            
            // Tejas del techo
            paint.setStrokeWidth(1.5f);
            for (int i = 0; i < 6; i++) {
                // Rows run from the eave (ratio 0) toward the tip (ratio 5/6). A row's width
                // shrinks to 1 - 0.85 * 5/6 ≈ 0.29 of the eave width.
                float tileRatio = (float) i / 6;
                float tileY = buildingTop - roofHeight * tileRatio;
                float tileWidth = (buildingWidth + 40) * (1 - tileRatio * 0.85f);
                float tileLeft = roofTipX - tileWidth / 2;
                
                // shade stays between 140 and 165, so the green and blue channels (shade - 70,
                // shade - 90) stay within 0–255. The eave row is (140, 70, 50).
                int shade = (int) (140 + tileRatio * 30);
                paint.setColor(Color.rgb(shade, shade - 70, shade - 90));
                canvas.drawLine(tileLeft, tileY, tileLeft + tileWidth, tileY, paint);
                
                // Sombra de teja
                if (i < 5) {
                    paint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawLine(tileLeft, tileY + 1, tileLeft + tileWidth, tileY + 1, paint);
                }
            }
            
            // Aleros y soportes
            paint.setColor(Color.rgb(100, 50, 30));
            paint.setStrokeWidth(5);
            canvas.drawLine(buildingLeft - 20, buildingTop, buildingRight + 20, buildingTop, paint);
            paint.setStrokeWidth(3);
            canvas.drawLine(buildingLeft - 20, buildingTop, buildingLeft - 25, buildingTop - 3, paint);
            canvas.drawLine(buildingRight + 20, buildingTop, buildingRight + 25, buildingTop - 3, paint);
            paint.setStrokeWidth(1);
            
            // Repisa blanca bajo la ventana
            paint.setColor(Color.rgb(255, 255, 255));
            canvas.drawRect(windowX - 10, windowY + windowHeight, 
                          windowX + windowWidth + 10, windowY + windowHeight + 8, paint);
            
            // Sombra de repisa
            paint.setColor(Color.argb(40, 0, 0, 0));
            canvas.drawRect(windowX - 10, windowY + windowHeight + 8, 
                          windowX + windowWidth + 10, windowY + windowHeight + 10, paint);
            
            // Umbral de la puerta más definido
            paint.setColor(Color.rgb(200, 200, 200));
            canvas.drawRect(doorX - 8, doorY + doorHeight, 
                          doorX + doorWidth + 8, doorY + doorHeight + 6, paint);
            
            // Sombra umbral
            paint.setColor(Color.rgb(180, 180, 180));
            canvas.drawRect(doorX - 8, doorY + doorHeight + 6, 
                          doorX + doorWidth + 8, doorY + doorHeight + 8, paint);
            
            // DIBUJAR VENTANA primero
            drawWindow(canvas);
            
            // Dibujar puerta (por encima de la ventana)
            drawDoor(canvas);
            
            // Escalones frente a la puerta
            drawSteps(canvas);
        }

        private void drawWindow(Canvas canvas) {
            // Repisa de la ventana antes de dibujar interiores
            paint.setColor(Color.rgb(150, 150, 150));
            canvas.drawRect(windowX - 10, windowY + windowHeight, 
                          windowX + windowWidth + 10, windowY + windowHeight + 8, paint);
            
            // Marco madera más grueso
            paint.setColor(Color.rgb(101, 67, 33));
            canvas.drawRect(windowX, windowY, windowX + windowWidth, windowY + windowHeight, paint);
            
            // Borde interior
            paint.setColor(Color.rgb(139, 90, 43));
            paint.setStrokeWidth(2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(windowX + 3, windowY + 3, windowX + windowWidth - 3, windowY + windowHeight - 3, paint);
            paint.setStyle(Paint.Style.FILL);
            
            // Vidrio o interior según el estado
            if (glassHitCount >= 3) {
                // Ventana ROTA - mostrar interior de la casa
                drawRoomInterior(canvas);
            } else {
                // Vidrio normal
                android.graphics.LinearGradient glassGradient = new android.graphics.LinearGradient(
                    windowX, windowY, windowX + windowWidth, windowY + windowHeight,
                    Color.argb(180, 220, 240, 255), Color.argb(120, 180, 220, 255), android.graphics.Shader.TileMode.CLAMP);
                paint.setShader(glassGradient);
                canvas.drawRect(windowX + 5, windowY + 5, windowX + windowWidth - 5, windowY + windowHeight - 5, paint);
                paint.setShader(null);
                
                // Reflejo en el vidrio
                paint.setColor(Color.argb(60, 255, 255, 255));
                canvas.drawLine(windowX + 10, windowY + 10, windowX + windowWidth * 0.4f, windowY + 10, paint);
                
                // Dibujar grietas progresivamente
                if (glassHitCount > 0) {
                    drawCracks(canvas);
                }
            }
            
            // Divisores del marco (simplificados)
            paint.setColor(Color.rgb(101, 67, 33));
            paint.setStrokeWidth(3);
            // Divisor vertical
            canvas.drawLine(windowX + windowWidth / 2, windowY, windowX + windowWidth / 2, windowY + windowHeight, paint);
            // Divisor horizontal
            canvas.drawLine(windowX, windowY + windowHeight / 2, windowX + windowWidth, windowY + windowHeight / 2, paint);
            
            // Centro decorativo del marco
            paint.setColor(Color.rgb(80, 50, 25));
            canvas.drawCircle(windowX + windowWidth/2, windowY + windowHeight/2, 4, paint);
        }
        
        private void drawCracks(Canvas canvas) {
            paint.setColor(Color.rgb(100, 100, 100));
            paint.setStrokeWidth(2);
            
            // Grietas aleatorias según número de hits
            int cracks = glassHitCount * 3;
            for (int i = 0; i < cracks; i++) {
                // Cracks start within ±20 px horizontally and ±15 px vertically of the window
                // centre, and run up to ±30 px from there.
                float startX = windowX + windowWidth/2 + random.nextFloat() * 40 - 20;
                float startY = windowY + windowHeight/2 + random.nextFloat() * 30 - 15;
                float endX = startX + random.nextFloat() * 60 - 30;
                float endY = startY + random.nextFloat() * 60 - 30;
                canvas.drawLine(startX, startY, endX, endY, paint);
            }
        }
        
        private void drawBrokenGlass(Canvas canvas) {
            paint.setColor(Color.argb(180, 200, 230, 255));
            paint.setStrokeWidth(1);
            
            // Pedazos de vidrio roto
            for (int i = 0; i < 15; i++) {
                // Shards stay 10 px inside the frame. The spread is windowWidth - 20 and
                // windowHeight - 20.
                float px = windowX + 10 + random.nextFloat() * (windowWidth - 20);
                float py = windowY + 10 + random.nextFloat() * (windowHeight - 20);
                float size = 5 + random.nextFloat() * 10;
                
                Path shard = new Path();
                shard.moveTo(px, py);
                shard.lineTo(px + size, py + size/2);
                shard.lineTo(px + size/2, py + size);
                shard.close();
                
                canvas.drawPath(shard, paint);
            }
        }
        
        private void drawRoomInterior(Canvas canvas) {
            // Fondo oscuro de la sala
            paint.setColor(Color.rgb(60, 50, 40));
            canvas.drawRect(windowX + 5, windowY + 5, windowX + windowWidth - 5, windowY + windowHeight - 5, paint);
            
            // Mesita de sala de estilo moderno
            float tableLeft = windowX + 15;
            // The table sits 35 px above the window bottom and is 30 px narrower than the window.
            float tableTop = windowY + windowHeight - 35;
            float tableWidth = windowWidth - 30;
            float tableHeight = 25;
            
            // Mesita de madera
            paint.setColor(Color.rgb(139, 90, 43));
            canvas.drawRect(tableLeft, tableTop, tableLeft + tableWidth, tableTop + tableHeight, paint);
            paint.setColor(Color.rgb(160, 110, 60));
            canvas.drawRect(tableLeft + 2, tableTop + 2, tableLeft + tableWidth - 2, tableTop + 5, paint);
            
            // Patas de la mesita
            paint.setColor(Color.rgb(100, 70, 35));
            float legWidth = 5;
            float legHeight = 15;
            canvas.drawRect(tableLeft + 3, tableTop + tableHeight, tableLeft + 3 + legWidth, tableTop + tableHeight + legHeight, paint);
            canvas.drawRect(tableLeft + tableWidth - 8, tableTop + tableHeight, tableLeft + tableWidth - 3, tableTop + tableHeight + legHeight, paint);
            
            // Objetos en la mesita (libros/papeles)
            paint.setColor(Color.rgb(180, 50, 50));
            canvas.drawRect(tableLeft + 10, tableTop - 8, tableLeft + 25, tableTop + 2, paint);
            paint.setColor(Color.rgb(50, 80, 180));
            canvas.drawRect(tableLeft + 27, tableTop - 6, tableLeft + 40, tableTop + 2, paint);
            
            // Plantita pequeña en la mesita
            paint.setColor(Color.rgb(80, 80, 80)); // Maceta
            canvas.drawOval(tableLeft + tableWidth - 25, tableTop - 5, tableLeft + tableWidth - 15, tableTop + 2, paint);
            paint.setColor(Color.rgb(100, 100, 100)); // Tallo
            canvas.drawRect(tableLeft + tableWidth - 21, tableTop - 20, tableLeft + tableWidth - 19, tableTop - 5, paint);
            paint.setColor(Color.rgb(255, 220, 150)); // Flor
            canvas.drawArc(tableLeft + tableWidth - 28, tableTop - 28, tableLeft + tableWidth - 12, tableTop - 18, 0, 180, true, paint);
            
            // Luz reflejada (reflejo cálido)
            paint.setColor(Color.argb(80, 255, 255, 200));
            canvas.drawCircle(tableLeft + tableWidth - 20, tableTop - 22, 8, paint);
        }

        private void drawDoor(Canvas canvas) {
            // Calcular progreso de apertura (0 = cerrada, 1 = completamente abierta)
            float openProgress = 0.0f;
            if (isChasing) {
                long elapsed = System.currentTimeMillis() - chaseStartTime;
                if (elapsed < 1000) {
                    openProgress = (float) elapsed / 1000.0f;
                } else {
                    openProgress = 1.0f;
                }
            }
            
            // Marco de la puerta mejorado
            paint.setColor(Color.rgb(80, 50, 30));
            canvas.drawRect(doorX, doorY, doorX + doorWidth, doorY + doorHeight, paint);
            
            // Mostrar interior cuando está abierta
            if (openProgress > 0) {
                // Interior darkness rises to at most alpha 180 when the door is fully open.
                paint.setColor(Color.argb((int)(openProgress * 180), 20, 20, 20));
                canvas.drawRect(doorX + 3, doorY + 3, doorX + doorWidth - 3, doorY + doorHeight - 3, paint);
            }
            
            // Dibujar hoja de puerta con efecto de apertura
            paint.setColor(Color.rgb(139, 90, 43));
            if (openProgress > 0) {
                // La puerta se desliza hacia la izquierda
                float doorOffset = doorWidth * openProgress * 0.7f;
                canvas.drawRect(doorX + 3, doorY + 3, doorX + doorWidth - 3 - doorOffset, doorY + doorHeight - 3, paint);
                
                // Perilla de la puerta (parte móvil)
                paint.setColor(Color.rgb(218, 165, 32));
                canvas.drawCircle(doorX + doorWidth - 10 - doorOffset, doorY + doorHeight / 2, 4, paint);
                paint.setColor(Color.rgb(255, 215, 0));
                canvas.drawCircle(doorX + doorWidth - 11 - doorOffset, doorY + doorHeight / 2 - 1, 1.5f, paint);
            } else {
                // Puerta cerrada normal
                canvas.drawRect(doorX + 3, doorY + 3, doorX + doorWidth - 3, doorY + doorHeight - 3, paint);
                
                // Líneas de madera en la puerta
                paint.setColor(Color.rgb(120, 75, 35));
                paint.setStrokeWidth(2);
                for (float y = doorX + 8; y < doorX + doorWidth - 5; y += 8) {
                    canvas.drawLine(y, doorY + 5, y, doorY + doorHeight - 5, paint);
                }
                
                // Perilla de la puerta
                paint.setColor(Color.rgb(218, 165, 32));
                canvas.drawCircle(doorX + doorWidth - 10, doorY + doorHeight / 2, 4, paint);
                paint.setColor(Color.rgb(255, 215, 0));
                canvas.drawCircle(doorX + doorWidth - 11, doorY + doorHeight / 2 - 1, 1.5f, paint);
            }
            
            // Bordes de puerta
            paint.setColor(Color.argb(40, 0, 0, 0));
            paint.setStrokeWidth(3);
            canvas.drawLine(doorX, doorY, doorX, doorY + doorHeight, paint);
            canvas.drawLine(doorX, doorY, doorX + doorWidth, doorY, paint);
            paint.setStrokeWidth(1);
        }
        
        private void drawSteps(Canvas canvas) {
            float stepsLeft = doorX - 5;
            float stepsWidth = doorWidth + 10;
            // Three 7 px tiers stack upward from 5 px below the threshold. Each higher tier is 2.4
            // px narrower on each side.
            float stepsTop = doorY + doorHeight + 5;
            
            // Escaloncito inferior
            paint.setColor(Color.rgb(160, 160, 160));
            canvas.drawRect(stepsLeft - 8, stepsTop, stepsLeft + stepsWidth + 8, stepsTop + 7, paint);
            
            // Escaloncito medio
            paint.setColor(Color.rgb(170, 170, 170));
            canvas.drawRect(stepsLeft - 5.6f, stepsTop - 7, stepsLeft + stepsWidth + 5.6f, stepsTop, paint);
            
            // Escaloncito superior
            paint.setColor(Color.rgb(180, 180, 180));
            canvas.drawRect(stepsLeft - 3.2f, stepsTop - 14, stepsLeft + stepsWidth + 3.2f, stepsTop - 7, paint);
            
            // Sombras de escalones
            paint.setColor(Color.argb(60, 0, 0, 0));
            paint.setStrokeWidth(2);
            canvas.drawLine(stepsLeft - 8, stepsTop, stepsLeft + stepsWidth + 8, stepsTop, paint);
            canvas.drawLine(stepsLeft - 5.6f, stepsTop - 7, stepsLeft + stepsWidth + 5.6f, stepsTop - 7, paint);
            canvas.drawLine(stepsLeft - 3.2f, stepsTop - 14, stepsLeft + stepsWidth + 3.2f, stepsTop - 14, paint);
        }

        private void drawBicycle(Canvas canvas, float bikeX, float bikeY, boolean facingWindow) {
            // Tiempo para la animación de rotación de ruedas
            long timeElapsed = kidRidingIn ? (System.currentTimeMillis() - rideInStartTime) : (System.currentTimeMillis() - chaseStartTime);
            
            // Velocidad de rotación de ruedas: más rápida mientras pedalea
            float rotationSpeed = kidRunning ? 0.03f : 0.015f;
            // wheelRotation is in degrees, because it is added before toRadians. 0.03 gives 30
            // degrees per second while pedalling, and 0.015 gives 15. Spokes are 30 degrees apart,
            // so the pattern repeats every second at the faster rate.
            float wheelRotation = timeElapsed * rotationSpeed;
            
            // Determinar dirección de la bicicleta (derecha = 1, izquierda = -1)
            float direction = facingWindow ? -1 : 1;
            
            // Chasis de la bicicleta mejorado
            paint.setColor(Color.rgb(200, 50, 50));
            paint.setStrokeWidth(4);
            
            // Marco principal (rectos)
            // Tubo inferior
            canvas.drawLine(bikeX - 38 * direction, bikeY + 20, bikeX + 15 * direction, bikeY + 20, paint);
            // Tubo vertical
            canvas.drawLine(bikeX - 38 * direction, bikeY + 20, bikeX - 23 * direction, bikeY - 8, paint);
            // Tubo diagonal
            canvas.drawLine(bikeX - 23 * direction, bikeY - 8, bikeX + 15 * direction, bikeY + 20, paint);
            // Tubo superior (horizontal)
            canvas.drawLine(bikeX - 23 * direction, bikeY - 8, bikeX + 30 * direction, bikeY - 8, paint);
            canvas.drawLine(bikeX + 30 * direction, bikeY - 8, bikeX + 15 * direction, bikeY + 20, paint);
            // Tubo vertical delantero/manivela
            canvas.drawLine(bikeX + 27 * direction, bikeY - 8, bikeX + 33 * direction, bikeY - 23, paint);
            // Manubrio
            canvas.drawLine(bikeX + 33 * direction, bikeY - 23, bikeX + 42 * direction, bikeY - 23, paint);
            
            // Asiento negro
            paint.setColor(Color.rgb(40, 40, 40));
            canvas.drawRect(bikeX - 30 * direction, bikeY - 12, bikeX - 15 * direction, bikeY - 8, paint);
            
            // Ruedas con rotación
            paint.setColor(Color.rgb(60, 60, 60));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            canvas.drawCircle(bikeX - 38 * direction, bikeY + 35, 23, paint); // rueda izquierda
            
            // Spokes (rayos) de la rueda izquierda
            paint.setColor(Color.rgb(40, 40, 40));
            paint.setStrokeWidth(2);
            for (int i = 0; i < 12; i++) {
                // Twelve short ticks from radius 21 to 23 mark the rim. The six diameters below
                // supply the visible spokes through the hub.
                float angle = (float)Math.toRadians(i * 30 + wheelRotation); // 30 grados entre rayos
                float radius = 21;
                float spokeStartX = bikeX - 38 * direction + (float)Math.cos(angle) * radius;
                float spokeStartY = bikeY + 35 + (float)Math.sin(angle) * radius;
                float spokeEndX = bikeX - 38 * direction + (float)Math.cos(angle) * 23;
                float spokeEndY = bikeY + 35 + (float)Math.sin(angle) * 23;
                canvas.drawLine(spokeStartX, spokeStartY, spokeEndX, spokeEndY, paint);
            }
            
            // Diámetros de la rueda izquierda
            paint.setColor(Color.rgb(80, 80, 80));
            paint.setStrokeWidth(1.5f);
            for (int i = 0; i < 6; i++) {
                float angle = (float)Math.toRadians(i * 60 + wheelRotation);
                float r = 20;
                float x1 = bikeX - 38 * direction + (float)Math.cos(angle) * r;
                float y1 = bikeY + 35 + (float)Math.sin(angle) * r;
                float x2 = bikeX - 38 * direction - (float)Math.cos(angle) * r;
                float y2 = bikeY + 35 - (float)Math.sin(angle) * r;
                canvas.drawLine(x1, y1, x2, y2, paint);
            }
            
            // Rueda derecha con sus rayos
            paint.setColor(Color.rgb(60, 60, 60));
            paint.setStrokeWidth(4);
            canvas.drawCircle(bikeX + 38 * direction, bikeY + 35, 23, paint);
            paint.setColor(Color.rgb(40, 40, 40));
            paint.setStrokeWidth(2);
            for (int i = 0; i < 12; i++) {
                float angle = (float)Math.toRadians(i * 30 + wheelRotation);
                float radius = 21;
                float spokeStartX = bikeX + 38 * direction + (float)Math.cos(angle) * radius;
                float spokeStartY = bikeY + 35 + (float)Math.sin(angle) * radius;
                float spokeEndX = bikeX + 38 * direction + (float)Math.cos(angle) * 23;
                float spokeEndY = bikeY + 35 + (float)Math.sin(angle) * 23;
                canvas.drawLine(spokeStartX, spokeStartY, spokeEndX, spokeEndY, paint);
            }
            
            // Diámetros de la rueda derecha
            paint.setColor(Color.rgb(80, 80, 80));
            paint.setStrokeWidth(1.5f);
            for (int i = 0; i < 6; i++) {
                float angle = (float)Math.toRadians(i * 60 + wheelRotation);
                float r = 20;
                float x1 = bikeX + 38 * direction + (float)Math.cos(angle) * r;
                float y1 = bikeY + 35 + (float)Math.sin(angle) * r;
                float x2 = bikeX + 38 * direction - (float)Math.cos(angle) * r;
                float y2 = bikeY + 35 - (float)Math.sin(angle) * r;
                canvas.drawLine(x1, y1, x2, y2, paint);
            }
            
            // Pedales con movimiento
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1);
            paint.setColor(Color.rgb(80, 80, 80));
            
            // Pedal izquierdo (gira mientras pedalea)
            float pedalOffset = (float)Math.sin(timeElapsed * 0.03) * 0.5f; // oscilación de pedalada
            canvas.drawOval(bikeX - 8 * direction + pedalOffset * 15 * direction, bikeY + 46, 
                          bikeX + 8 * direction + pedalOffset * 15 * direction, bikeY + 52, paint);
            // Pedal derecho (gira en dirección opuesta)
            canvas.drawOval(bikeX - 8 * direction - pedalOffset * 15 * direction, bikeY + 46, 
                          bikeX + 8 * direction - pedalOffset * 15 * direction, bikeY + 52, paint);
        }

        private void drawDog(Canvas canvas) {
            // Perro amarillo
            if (dog == null) return;
            
            float dogX = dog.x;
            float dogY = dog.y;
            
            // Determinar dirección basada en posición del niño
            boolean facingLeft = kidX < dogX;
            
            // Sombra mejorada
            paint.setColor(Color.argb(60, 0, 0, 0));
            canvas.drawOval(dogX - 28, dogY + 5, dogX + 28, dogY + 14, paint);
            
            // Cuerpo
            paint.setColor(Color.rgb(220, 180, 50));
            
            if (dog.chasing) {
                // Pose de carrera mientras persigue
                canvas.drawRoundRect(dogX - 25, dogY - 20, dogX + 25, dogY + 5, 7, 7, paint);
                
                // Sombra del cuerpo
                paint.setColor(Color.rgb(200, 160, 40));
                
                // Patas en movimiento (de lado)
                double animTime = System.currentTimeMillis() - dog.chaseStartTime;
                // The sign of the sine switches between two leg frames about every 105 ms, which
                // is half of a 2π / 0.03 ms cycle.
                float legMove = (float) Math.sin(animTime * 0.03);
                if (legMove > 0) {
                    canvas.drawRect(dogX + 12 * (facingLeft ? -1 : 1), dogY + 3, 
                                  dogX + 20 * (facingLeft ? -1 : 1), dogY + 22, paint);
                    canvas.drawRect(dogX - 20 * (facingLeft ? -1 : 1), dogY + 3, 
                                  dogX - 12 * (facingLeft ? -1 : 1), dogY + 22, paint);
                } else {
                    canvas.drawRect(dogX + 14 * (facingLeft ? -1 : 1), dogY + 3, 
                                  dogX + 22 * (facingLeft ? -1 : 1), dogY + 22, paint);
                    canvas.drawRect(dogX - 18 * (facingLeft ? -1 : 1), dogY + 3, 
                                  dogX - 10 * (facingLeft ? -1 : 1), dogY + 22, paint);
                }
                
                // CABEZA hacia la dirección de movimiento
                paint.setColor(Color.rgb(220, 180, 50));
                canvas.drawCircle(dogX + 28 * (facingLeft ? -1 : 1), dogY - 22, 15, paint);
                
                // Hocico
                paint.setColor(Color.rgb(200, 160, 40));
                canvas.drawOval(dogX + 22 * (facingLeft ? -1 : 1), dogY - 32, 
                              dogX + 30 * (facingLeft ? -1 : 1), dogY - 22, paint);
                
                // Ojo
                paint.setColor(Color.rgb(40, 30, 20));
                canvas.drawCircle(dogX + 32 * (facingLeft ? -1 : 1), dogY - 24, 3, paint);
                paint.setColor(Color.BLACK);
                canvas.drawCircle(dogX + 40 * (facingLeft ? -1 : 1), dogY - 19, 3, paint);
                
                // Cola ondulante mientras corre
                paint.setColor(Color.rgb(220, 180, 50));
                // The tail wags ±12 px with a period of about 126 ms.
                float tailWag = (float)Math.sin(animTime * 0.05) * 12;
                canvas.drawLine(dogX - 25 * (facingLeft ? -1 : 1), dogY - 15, 
                              dogX - 38 * (facingLeft ? -1 : 1), dogY - 22 + tailWag, paint);
            } else {
                // Perro quieto
                canvas.drawRoundRect(dogX - 28, dogY - 10, dogX + 28, dogY + 5, 7, 7, paint);
                
                paint.setColor(Color.rgb(220, 180, 50));
                // Cabeza
                canvas.drawCircle(dogX + 30, dogY - 6, 13, paint);
                
                paint.setColor(Color.rgb(200, 160, 40));
                canvas.drawOval(dogX + 24, dogY - 15, dogX + 32, dogY - 6, paint);
                
                paint.setColor(Color.rgb(40, 30, 20));
                paint.setStrokeWidth(2);
                canvas.drawLine(dogX + 27, dogY - 7, dogX + 35, dogY - 7, paint);
                paint.setStrokeWidth(1);
                paint.setColor(Color.BLACK);
                canvas.drawCircle(dogX + 40, dogY - 5, 3, paint);
                
                // Cola quieta
                paint.setColor(Color.rgb(220, 180, 50));
                canvas.drawLine(dogX - 28, dogY - 6, dogX - 40, dogY - 10, paint);
            }
        }

        private void drawStone(Canvas canvas) {
            if (!isShooting) {
                return;
            }

            long elapsed = System.currentTimeMillis() - shootStartTime;
            // drawStone runs every frame, so it ends the throw itself once 800 ms have passed.
            // Nothing else clears isShooting during a normal throw.
            if (elapsed > 800) {
                isShooting = false;
                return;
            }

            // Trayectoria parabólica hacia la ventana
            float t = (float) elapsed / 800;
            // Over 800 ms the stone goes from the hand (kidX + 25, kidY - 40) to (windowX + 25,
            // windowY + 10). The sine term lifts it by up to 100 px at t = 0.5. With a 1080x1920
            // screen, kidY = 1574.4 and windowY = 1317.12, so y runs from 1534.4 to 1327.12, and
            // at t = 0.5 it is 1430.76 - 100 = 1330.76.
            stoneX = kidX + 25 + (windowX - kidX) * t;
            // La piedra sale de la mano (kidY - 40) y sube con un arco
            stoneY = kidY - 40 + (windowY - kidY + 50) * t - (float) Math.sin(t * Math.PI) * 100;

            // Dibujar piedra
            paint.setColor(Color.rgb(100, 100, 100));
            canvas.drawCircle(stoneX, stoneY, 5, paint);

            // Verificar si llegó a la ventana (en t > 0.9)
            if (t > 0.9 && !kidRunning && glassHitCount == 0) {
                glassHitCount = 3;
                glassBrokenTime = System.currentTimeMillis();
                kidRunning = true;
                dogChasing = true;
                // The same chaseStartTime drives the kid's running motion, the wheel spin and the
                // pedal swing once the ride-in is over.
                chaseStartTime = System.currentTimeMillis();
                
                // Activar persecución del perro (sale de la puerta)
                if (dog != null) {
                    dog.startChase(doorX + doorWidth/2, height * 0.8f - 5);
                }
            }
        }

        private void drawAdult(Canvas canvas) {
            if (!isChasing) {
                return;
            }

            // The adult leaves the door 30 px over the first 500 ms, then runs left at 0.18 px per
            // ms. At 2000 ms it is 300 px left of the door centre.
            long chaseElapsed = System.currentTimeMillis() - chaseStartTime;
            
            // El adulto sale por la puerta y corre hacia la izquierda
            float adultStartX = doorX + doorWidth/2;
            float adultRunningSpeed = 0.18f;
            float adultX_position;
            
            // Sale de la puerta hacia la izquierda
            if (chaseElapsed < 500) {
                // Primeros 500ms sale de la puerta
                adultX_position = adultStartX - (chaseElapsed / 500.0f) * 30;
            } else {
                // Corre normalmente hacia la izquierda
                adultX_position = adultStartX - 30 - (chaseElapsed - 500) * adultRunningSpeed;
            }
            
            // El adulto corre en el piso
            float adultStandingY = height * 0.8f - 5;
            
            // El adulto desaparece cuando sale completamente
            if (adultX_position < -100) {
                resetScene();
                return;
            }

            // ===== SOMBRA DEL ADULTO EN EL PISO =====
            paint.setColor(Color.argb(50, 0, 0, 0));
            canvas.drawOval(adultX_position - 20, adultStandingY + 50, adultX_position + 15, adultStandingY + 56, paint);

            // Colores del adulto (oscuro elegante)
            paint.setColor(Color.rgb(50, 50, 60));

            // Animación de correr - piernas alternadas
            if (kidRunning) {
                // This uses the same 0.025 sine as the body swing below, so the legs and torso
                // stay in step.
                float runAnim = (float) Math.sin(chaseElapsed * 0.025);
                
                if (runAnim > 0) {
                    // Frame 1
                    Path torsoRun1 = new Path();
                    torsoRun1.moveTo(adultX_position - 6, adultStandingY + 20);
                    torsoRun1.lineTo(adultX_position - 10, adultStandingY + 50);
                    torsoRun1.lineTo(adultX_position - 2, adultStandingY + 50);
                    torsoRun1.lineTo(adultX_position + 2, adultStandingY + 20);
                    torsoRun1.close();
                    canvas.drawPath(torsoRun1, paint);
                    
                    // Pierna trasera (estirada hacia atrás)
                    Path legBack = new Path();
                    legBack.moveTo(adultX_position - 10, adultStandingY + 18);
                    legBack.lineTo(adultX_position - 16, adultStandingY + 33);
                    legBack.lineTo(adultX_position - 18, adultStandingY + 48);
                    legBack.lineTo(adultX_position - 10, adultStandingY + 48);
                    legBack.lineTo(adultX_position - 9, adultStandingY + 31);
                    legBack.lineTo(adultX_position - 8, adultStandingY + 33);
                    legBack.lineTo(adultX_position - 5, adultStandingY + 18);
                    legBack.close();
                    canvas.drawPath(legBack, paint);
                    
                    // Zapato trasero
                    paint.setColor(Color.rgb(30, 30, 30));
                    canvas.drawOval(adultX_position - 12, adultStandingY + 48, adultX_position, adultStandingY + 56, paint);
                    
                    // Zapato frontal
                    canvas.drawOval(adultX_position - 20, adultStandingY + 46, adultX_position - 8, adultStandingY + 52, paint);
                } else {
                    // Frame 2: piernas alternadas
                    Path torsoRun2 = new Path();
                    torsoRun2.moveTo(adultX_position - 4, adultStandingY + 20);
                    torsoRun2.lineTo(adultX_position, adultStandingY + 50);
                    torsoRun2.lineTo(adultX_position + 6, adultStandingY + 50);
                    torsoRun2.lineTo(adultX_position + 4, adultStandingY + 20);
                    torsoRun2.close();
                    canvas.drawPath(torsoRun2, paint);
                    
                    // Pierna alternativa
                    Path legBack2 = new Path();
                    legBack2.moveTo(adultX_position + 5, adultStandingY + 18);
                    legBack2.lineTo(adultX_position + 14, adultStandingY + 33);
                    legBack2.lineTo(adultX_position + 16, adultStandingY + 48);
                    legBack2.lineTo(adultX_position + 22, adultStandingY + 48);
                    legBack2.lineTo(adultX_position + 19, adultStandingY + 31);
                    legBack2.lineTo(adultX_position + 18, adultStandingY + 33);
                    legBack2.lineTo(adultX_position + 10, adultStandingY + 18);
                    legBack2.close();
                    canvas.drawPath(legBack2, paint);
                    
                    // Zapato trasero
                    paint.setColor(Color.rgb(30, 30, 30));
                    canvas.drawOval(adultX_position - 2, adultStandingY + 48, adultX_position + 8, adultStandingY + 56, paint);
                    
                    // Zapato frontal
                    canvas.drawOval(adultX_position + 14, adultStandingY + 46, adultX_position + 24, adultStandingY + 52, paint);
                }
            }
            
            // Torso
            paint.setColor(Color.rgb(60, 70, 90));
            
            // Inclinación hacia adelante cuando corre
            Path hairPath = new Path();
            float swing = kidRunning ? (float) Math.sin(chaseElapsed * 0.025) * 4 : 0;
            
            if (kidRunning) {
                // Torso corriendo con inclinación
                hairPath.moveTo(adultX_position + 10 + swing, adultStandingY - 28);
                hairPath.lineTo(adultX_position + 14 + swing, adultStandingY - 18);
                hairPath.lineTo(adultX_position + 10 + swing, adultStandingY - 3);
                hairPath.lineTo(adultX_position + 8 + swing, adultStandingY + 12);
                hairPath.lineTo(adultX_position + 6 + swing, adultStandingY + 22);
                hairPath.lineTo(adultX_position + 2 + swing, adultStandingY + 24);
                hairPath.lineTo(adultX_position - 10, adultStandingY + 22);
                hairPath.lineTo(adultX_position - 12, adultStandingY + 10);
                hairPath.lineTo(adultX_position - 14, adultStandingY - 3);
                hairPath.lineTo(adultX_position - 12, adultStandingY - 18);
                hairPath.lineTo(adultX_position - 8, adultStandingY - 26);
            } else {
                // Torso parado
                hairPath.moveTo(adultX_position + 10, adultStandingY - 28);
                hairPath.lineTo(adultX_position + 14, adultStandingY - 18);
                hairPath.lineTo(adultX_position + 10, adultStandingY - 3);
                hairPath.lineTo(adultX_position + 8, adultStandingY + 12);
                hairPath.lineTo(adultX_position + 6, adultStandingY + 22);
                hairPath.lineTo(adultX_position + 2, adultStandingY + 24);
                hairPath.lineTo(adultX_position - 10, adultStandingY + 22);
                hairPath.lineTo(adultX_position - 12, adultStandingY + 10);
                hairPath.lineTo(adultX_position - 14, adultStandingY - 3);
                hairPath.lineTo(adultX_position - 12, adultStandingY - 18);
                hairPath.lineTo(adultX_position - 8, adultStandingY - 26);
            }
            hairPath.close();
            canvas.drawPath(hairPath, paint);

            // Cuello
            paint.setColor(Color.rgb(50, 60, 80));
            Path neckPath = new Path();
            neckPath.moveTo(adultX_position + 5, adultStandingY - 28);
            neckPath.lineTo(adultX_position - 2, adultStandingY - 10);
            neckPath.lineTo(adultX_position + 3, adultStandingY - 15);
            canvas.drawPath(neckPath, paint);

            // Camisa corta
            paint.setColor(Color.WHITE); // fondo blanco
            canvas.drawRect(adultX_position - 2, adultStandingY - 26, adultX_position + 6, adultStandingY - 8, paint);
            paint.setColor(Color.rgb(180, 50, 50)); // rojo
            Path shirtPathShort = new Path();
            shirtPathShort.moveTo(adultX_position, adultStandingY - 24);
            shirtPathShort.lineTo(adultX_position + 5, adultStandingY - 24);
            shirtPathShort.lineTo(adultX_position + 4, adultStandingY - 5);
            shirtPathShort.lineTo(adultX_position + 2, adultStandingY + 2);
            shirtPathShort.lineTo(adultX_position, adultStandingY - 5);
            shirtPathShort.close();
            canvas.drawPath(shirtPathShort, paint);

            // Cara (se balancea con la carrera)
            paint.setColor(Color.rgb(240, 200, 170));
            Path facePath = new Path();
            facePath.moveTo(adultX_position + 8 + swing, adultStandingY - 68);
            facePath.quadTo(adultX_position - 5 + swing, adultStandingY - 75, adultX_position - 15 + swing, adultStandingY - 68);
            facePath.lineTo(adultX_position - 18 + swing, adultStandingY - 58);
            facePath.lineTo(adultX_position - 22 + swing, adultStandingY - 52);
            facePath.lineTo(adultX_position - 20 + swing, adultStandingY - 48);
            facePath.lineTo(adultX_position - 18 + swing, adultStandingY - 46);
            facePath.lineTo(adultX_position - 15 + swing, adultStandingY - 38);
            facePath.lineTo(adultX_position - 5 + swing, adultStandingY - 35);
            facePath.lineTo(adultX_position + 5 + swing, adultStandingY - 35);
            facePath.close();
            canvas.drawPath(facePath, paint);

            // Cabello
            paint.setColor(Color.rgb(50, 40, 30));
            Path headHairPath = new Path();
            headHairPath.moveTo(adultX_position + 8 + swing, adultStandingY - 68);
            headHairPath.quadTo(adultX_position + swing, adultStandingY - 78, adultX_position - 12 + swing, adultStandingY - 72);
            headHairPath.lineTo(adultX_position - 15 + swing, adultStandingY - 68);
            headHairPath.quadTo(adultX_position - 8 + swing, adultStandingY - 70, adultX_position + 5 + swing, adultStandingY - 65);
            headHairPath.close();
            canvas.drawPath(headHairPath, paint);

            // Ojo
            paint.setColor(Color.rgb(240, 200, 170));
            canvas.drawOval(adultX_position + 6 + swing, adultStandingY - 58, adultX_position + swing, adultStandingY - 50, paint);
            paint.setColor(Color.rgb(30, 30, 30));
            Path eyePath = new Path();
            eyePath.moveTo(adultX_position - 10 + swing, adultStandingY - 56);
            eyePath.quadTo(adultX_position - 13 + swing, adultStandingY - 58, adultX_position - 16 + swing, adultStandingY - 56);
            eyePath.quadTo(adultX_position - 13 + swing, adultStandingY - 54, adultX_position - 10 + swing, adultStandingY - 56);
            canvas.drawPath(eyePath, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(adultX_position - 14 + swing, adultStandingY - 56, 1, paint);

            // Ceja
            paint.setColor(Color.rgb(40, 30, 20));
            paint.setStrokeWidth(2);
            canvas.drawLine(adultX_position - 17 + swing, adultStandingY - 59, adultX_position - 9 + swing, adultStandingY - 58, paint);

            // Boca
            paint.setColor(Color.rgb(150, 50, 50));
            paint.setStrokeWidth(2);
            canvas.drawArc(adultX_position - 18 + swing, adultStandingY - 46, adultX_position - 12 + swing, adultStandingY - 40, 0, 180, false, paint);
            paint.setStrokeWidth(1);

            // Brazos balanceándose (movimiento real de correr)
            paint.setColor(Color.rgb(240, 200, 170));
            paint.setStrokeWidth(5);
            
            if (kidRunning) {
                // Brazos moviéndose al correr
                float armSwing = (float) Math.sin(chaseElapsed * 0.03) * 18;
                
                // Brazo izquierdo balanceándose
                canvas.drawLine(adultX_position + 5, adultStandingY - 25, adultX_position - 10, adultStandingY - 8 + armSwing, paint);
                // Brazo derecho balanceándose en dirección alternada
                canvas.drawLine(adultX_position + 10, adultStandingY - 22, adultX_position + 22, adultStandingY - 10 - armSwing, paint);
            } else {
                // Brazos cuando está parado
                canvas.drawLine(adultX_position + 12, adultStandingY - 25, adultX_position + 18, adultStandingY + 5, paint);
                canvas.drawLine(adultX_position + 8, adultStandingY - 22, adultX_position + 14, adultStandingY + 8, paint);
            }

            paint.setStrokeWidth(1);
        }

        private void drawKid(Canvas canvas) {
            // Calcular posición del niño
            float kidXPos = kidX;
            float kidYPos = kidY;

            // ===== ANIMACIÓN DE LLEGAR PEDALEANDO =====
            if (kidRidingIn) {
                long elapsed = System.currentTimeMillis() - rideInStartTime;
                float ridingSpeed = 0.2f; // Velocidad de llegada
                // The kid rides in at 0.2 px per ms from width + 100. On 1080x1920 the target is
                // 484.32, so the 695.68 px trip takes about 3.5 s.
                kidXPos = width + 100 - elapsed * ridingSpeed;
                
                // Cuando llega frente a la ventana, empieza a lanzar la piedra INMEDIATAMENTE
                float windowCenterX = windowX - 60;
                // Arrival point is windowX - 60, the same spot initPositions uses for the kid. On
                // arrival, pedalling stops (kidRunning false), the kid faces the window and the
                // throw timer starts in the same frame.
                if (kidXPos <= windowCenterX) {
                    kidX = windowCenterX;
                    kidRidingIn = false;
                    kidRunning = false; // No corre
                    isShooting = true; // Comienza a lanzar piedra
                    kidFacingWindow = true;
                    shootStartTime = System.currentTimeMillis();
                    
                    // Colocar la piedra en la mano del NIÑO (a su derecha)
                    stoneX = kidX + 25;
                    stoneY = kidY - 40;
                    kidXPos = windowCenterX;
                } else {
                    kidX = kidXPos;
                    // During the ride-in, kidRunning doubles as the pedalling flag. It selects the
                    // lifted pose, the centred bike and the pedalling legs.
                    kidRunning = true; // En modo pedaleo
                    kidFacingWindow = false;
                }
            }
            
            // El niño se sube a la bicicleta (transición)
            if (kidGettingOnBike && !kidRidingIn) {
                long elapsed = System.currentTimeMillis() - chaseStartTime;
                float bikeSpeed = 0.1f;
                // The kid slides 45 px left at 0.1 px per ms, which takes about 450 ms, so the kid
                // ends centred over a bike drawn 45 px to the left.
                float targetBikeX = windowX - 60 - 45; // Centro del niño en la bicicleta
                
                kidXPos = windowX - 60 - elapsed * bikeSpeed;
                
                if (kidXPos <= targetBikeX) {
                    kidXPos = targetBikeX;
                    kidGettingOnBike = false;
                    kidRunning = true;
                } else {
                    kidXPos = windowX - 60 - elapsed * bikeSpeed;
                }
                kidX = kidXPos;
                kidFacingWindow = false;
            } else if (kidRunning && !kidRidingIn) {
                long elapsed = System.currentTimeMillis() - chaseStartTime;
                // The kid runs off from where the throw was made (windowX - 60) at 0.15 px per ms.
                kidXPos = windowX - 60 - elapsed * 0.15f;
                kidX = kidXPos;
                
                // Si sale de la pantalla, deja de correr
                if (kidX < -width - 150) {
                    kidRunning = false;
                    kidGettingOnBike = false;
                }
                kidFacingWindow = false;
            }
            
            // El niño se sube más cuando va en bicicleta
            float kidHeightOffset = (kidRunning || kidFacingWindow || kidGettingOnBike) ? -28 : 0;
            kidYPos = kidY + kidHeightOffset;
            
            // Sombra en el piso
            paint.setColor(Color.argb(40, 0, 0, 0));
            if (kidRunning) {
                // Sombra más ancha cuando corre/monta
                canvas.drawOval(kidXPos - 35, kidYPos + 48, kidXPos + 35, kidYPos + 56, paint);
            } else if (kidFacingWindow) {
                // Sombra cuando está con bici
                canvas.drawOval(kidXPos - 30, kidYPos + 48, kidXPos + 30, kidYPos + 55, paint);
            } else {
                // Sombra de pie
                canvas.drawOval(kidXPos - 22, kidYPos + 48, kidXPos + 22, kidYPos + 55, paint);
            }
            
            // Bicicleta si está corriendo, montando o con la bici
            if (kidRunning || kidFacingWindow || kidGettingOnBike) {
                // Si está lanzando o subiéndose, la bicicleta queda a su lado
                // Si está pedaleando, la bicicleta va centrada bajo el niño
                float bikeDrawX = (kidFacingWindow || kidGettingOnBike) ? kidXPos - 45 : kidXPos;
                // kidY, not the lifted kidYPos, is passed so the wheels stay on the ground while
                // the body is raised 28 px. The direction argument is always true, so the bike is
                // always mirrored.
                drawBicycle(canvas, bikeDrawX, kidY, true);
            }

            // Piernas del niño
            int legColor = Color.rgb(60, 80, 120); // azul (pantalón de mezclilla)
            paint.setColor(legColor);
            
            if (kidRunning) {
                // Animación de pedaleo
                long timeElapsed = kidRidingIn ? (System.currentTimeMillis() - rideInStartTime) : (System.currentTimeMillis() - chaseStartTime);
                // This is the same 209 ms cycle as the pedals in drawBicycle, so the feet stay on
                // them. It uses the same clock choice between rideInStartTime and chaseStartTime.
                float pedalAngle = (float) Math.sin(timeElapsed * 0.03) * 0.5f;
                
                // Piernas de pedaleo
                float legBendY = kidYPos + 45;
                float footY = kidYPos + 74;
                
                // PIERNA IZQUIERDA (pedaleando)
                Path legPath1 = new Path();
                legPath1.moveTo(kidXPos - 7, kidYPos + 15);
                legPath1.lineTo(kidXPos - 10 - pedalAngle * 10, legBendY);
                legPath1.lineTo(kidXPos - 12 - pedalAngle * 15, footY);
                legPath1.lineTo(kidXPos - 2 - pedalAngle * 15, footY);
                legPath1.lineTo(kidXPos - 0, legBendY);
                legPath1.lineTo(kidXPos + 3, kidYPos + 15);
                legPath1.close();
                canvas.drawPath(legPath1, paint);
                
                // PIERNA DERECHA (pedaleando en contra)
                Path legPath2 = new Path();
                legPath2.moveTo(kidXPos + 3, kidYPos + 15);
                legPath2.lineTo(kidXPos + 6 + pedalAngle * 10, legBendY);
                legPath2.lineTo(kidXPos + 8 + pedalAngle * 15, footY);
                legPath2.lineTo(kidXPos + 18 + pedalAngle * 15, footY);
                legPath2.lineTo(kidXPos + 16 + pedalAngle * 10, legBendY);
                legPath2.lineTo(kidXPos + 13, kidYPos + 15);
                legPath2.close();
                canvas.drawPath(legPath2, paint);
                
                // Zapatos en pedales
                paint.setColor(Color.rgb(40, 40, 40));
                canvas.drawOval(kidXPos - 14 - pedalAngle * 15, footY - 2, kidXPos - 2 - pedalAngle * 15, footY + 4, paint);
                canvas.drawOval(kidXPos + 6 + pedalAngle * 15, footY - 2, kidXPos + 20 + pedalAngle * 15, footY + 4, paint);
            } else if (kidFacingWindow || kidGettingOnBike) {
                // Niño parado junto a la bicicleta, balanceando las piernas
                float legSwing = (float) Math.sin((System.currentTimeMillis() - shootStartTime) * 0.02) * 8;
                
                Path legPath1 = new Path();
                legPath1.moveTo(kidXPos - 10 + legSwing, kidYPos + 15);
                legPath1.lineTo(kidXPos - 14 + legSwing, kidYPos + 35);
                legPath1.lineTo(kidXPos - 16 + legSwing, kidYPos + 48);
                legPath1.lineTo(kidXPos - 8 + legSwing, kidYPos + 48);
                legPath1.lineTo(kidXPos - 6 + legSwing, kidYPos + 35);
                legPath1.lineTo(kidXPos - 4 + legSwing, kidYPos + 15);
                legPath1.close();
                canvas.drawPath(legPath1, paint);
                
                Path legPath2 = new Path();
                legPath2.moveTo(kidXPos + 2 - legSwing, kidYPos + 15);
                legPath2.lineTo(kidXPos - 2 - legSwing, kidYPos + 35);
                legPath2.lineTo(kidXPos - 4 - legSwing, kidYPos + 48);
                legPath2.lineTo(kidXPos + 4 - legSwing, kidYPos + 48);
                legPath2.lineTo(kidXPos + 6 - legSwing, kidYPos + 35);
                legPath2.lineTo(kidXPos + 8 - legSwing, kidYPos + 15);
                legPath2.close();
                canvas.drawPath(legPath2, paint);
                
                // Zapatos en el piso
                paint.setColor(Color.rgb(40, 40, 40));
                canvas.drawOval(kidXPos - 18 + legSwing, kidYPos + 46, kidXPos - 6 + legSwing, kidYPos + 52, paint);
                canvas.drawOval(kidXPos - 6 - legSwing, kidYPos + 46, kidXPos + 6 - legSwing, kidYPos + 52, paint);
            } else {
                // Niño parado normal (sin bicicleta)
                // Piernas rectas y paradas
                Path legPath1 = new Path();
                legPath1.moveTo(kidXPos - 10, kidYPos + 15);
                legPath1.lineTo(kidXPos - 14, kidYPos + 35);
                legPath1.lineTo(kidXPos - 16, kidYPos + 48);
                legPath1.lineTo(kidXPos - 8, kidYPos + 48);
                legPath1.lineTo(kidXPos - 6, kidYPos + 35);
                legPath1.lineTo(kidXPos - 4, kidYPos + 15);
                legPath1.close();
                canvas.drawPath(legPath1, paint);
                
                Path legPath2 = new Path();
                legPath2.moveTo(kidXPos + 2, kidYPos + 15);
                legPath2.lineTo(kidXPos - 2, kidYPos + 35);
                legPath2.lineTo(kidXPos - 4, kidYPos + 48);
                legPath2.lineTo(kidXPos + 4, kidYPos + 48);
                legPath2.lineTo(kidXPos + 6, kidYPos + 35);
                legPath2.lineTo(kidXPos + 8, kidYPos + 15);
                legPath2.close();
                canvas.drawPath(legPath2, paint);
                
                // Zapatos
                paint.setColor(Color.rgb(40, 40, 40));
                canvas.drawOval(kidXPos - 18, kidYPos + 46, kidXPos - 6, kidYPos + 52, paint);
                canvas.drawOval(kidXPos - 6, kidYPos + 46, kidXPos + 6, kidYPos + 52, paint);
            }

            // Camisa naranja pequeña mejorada
            paint.setColor(Color.rgb(255, 100, 80));
            canvas.drawRoundRect(kidXPos - 12, kidYPos - 35, kidXPos + 15, kidYPos + 18, 5, 5, paint);

            // Cara con forma más natural (NO recuadro)
            paint.setColor(Color.rgb(255, 220, 180));
            Path facePath = new Path();
            facePath.moveTo(kidXPos + 8, kidYPos - 68); // Arriba
            facePath.quadTo(kidXPos - 5, kidYPos - 75, kidXPos - 15, kidYPos - 68); // Curva arriba izq
            facePath.lineTo(kidXPos - 18, kidYPos - 58); // Lado izq
            facePath.lineTo(kidXPos - 22, kidYPos - 52); // Mejilla izq
            facePath.lineTo(kidXPos - 20, kidYPos - 48); // Mandíbula izq
            facePath.lineTo(kidXPos - 18, kidYPos - 46); // Mentón izq
            facePath.lineTo(kidXPos - 15, kidYPos - 38); // Cuello izq
            facePath.lineTo(kidXPos - 5, kidYPos - 35); // Cuello centro
            facePath.lineTo(kidXPos + 5, kidYPos - 35); // Cuello der
            facePath.close();
            canvas.drawPath(facePath, paint);

            // Cabello refinado
            paint.setColor(Color.rgb(40, 30, 20));
            Path hairPath = new Path();
            hairPath.moveTo(kidXPos + 8, kidYPos - 68);
            hairPath.quadTo(kidXPos, kidYPos - 78, kidXPos - 12, kidYPos - 72);
            hairPath.lineTo(kidXPos - 15, kidYPos - 68);
            hairPath.quadTo(kidXPos - 8, kidYPos - 70, kidXPos + 5, kidYPos - 65);
            hairPath.close();
            canvas.drawPath(hairPath, paint);

            // Ojo
            paint.setColor(Color.rgb(240, 200, 160));
            canvas.drawOval(kidXPos + 6, kidYPos - 58, kidXPos + 0, kidYPos - 50, paint);
            paint.setColor(Color.rgb(30, 30, 30));
            Path eyePath = new Path();
            eyePath.moveTo(kidXPos - 10, kidYPos - 56);
            eyePath.quadTo(kidXPos - 13, kidYPos - 58, kidXPos - 16, kidYPos - 56);
            eyePath.quadTo(kidXPos - 13, kidYPos - 54, kidXPos - 10, kidYPos - 56);
            canvas.drawPath(eyePath, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(kidXPos - 14, kidYPos - 56, 1, paint);

            // Cejas
            paint.setColor(Color.rgb(50, 40, 30));
            paint.setStrokeWidth(1.5f);
            canvas.drawLine(kidXPos - 17, kidYPos - 59, kidXPos - 9, kidYPos - 60, paint);

            // Boca/sonrisa
            paint.setColor(Color.rgb(200, 100, 100));
            paint.setStrokeWidth(2);
            canvas.drawArc(kidXPos - 18, kidYPos - 46, kidXPos - 12, kidYPos - 40, 0, 180, false, paint);
            paint.setStrokeWidth(1);

            // BRAZOS - modos y movimiento de lanzamiento
            paint.setColor(Color.rgb(255, 220, 180));
            paint.setStrokeWidth(4);
            
            // The throw pose is tested before kidRunning and is shown only for the first 500 ms of
            // the 800 ms flight. After that, the arms fall through to the bike-beside branch.
            if (isShooting && System.currentTimeMillis() - shootStartTime < 500) {
                // Brazo extendido hacia el frente sosteniendo la resortera
                float handX = kidXPos + 35;
                float handY = kidYPos - 45;
                canvas.drawLine(kidXPos + 12, kidYPos - 25, handX, handY, paint);
                
                // Brazo que tensa la resortera
                canvas.drawLine(kidXPos + 8, kidYPos - 22, kidXPos + 32, kidYPos - 42, paint);
                
                // Resortera en la mano
                paint.setColor(Color.rgb(139, 69, 19)); // marrón
                paint.setStrokeWidth(4);
                canvas.drawLine(handX, handY, kidXPos + 45, kidYPos - 52, paint);
                paint.setStrokeWidth(1);
            } else if (kidRunning) {
                // Brazos hacia el manubrio cuando pedalea
                float outerHandX = kidXPos - 42;
                float outerHandY = kidY - 23;
                
                // Brazo izquierdo
                canvas.drawLine(kidXPos + 5, kidYPos - 25, outerHandX + 8, outerHandY + 5, paint);
                // Brazo derecho
                canvas.drawLine(kidXPos + 10, kidYPos - 22, outerHandX + 15, outerHandY + 5, paint);
            } else if (kidFacingWindow || kidGettingOnBike) {
                // Brazos agarrando el manubrio de la bicicleta que está al lado
                float outerHandX = kidXPos - 45 - 42;
                float outerHandY = kidY - 23;
                
                // Brazo izquierdo agarrando
                canvas.drawLine(kidXPos + 8, kidYPos - 25, outerHandX + 5, outerHandY + 5, paint);
                // Brazo derecho agarrando
                canvas.drawLine(kidXPos + 12, kidYPos - 22, outerHandX + 10, outerHandY + 5, paint);
            } else {
                // Brazos colgando cuando está parado
                canvas.drawLine(kidXPos + 12, kidY - 25, kidXPos + 18, kidY + 5, paint);
                canvas.drawLine(kidXPos + 8, kidY - 22, kidXPos + 14, kidY + 8, paint);
            }
            
            paint.setStrokeWidth(1);
        }

        private void updateAnimation() {
            // Actualizar persecución del perro si está corriendo
            if (dog != null && dog.chasing) {
                dog.update(kidX, kidY);
                
                // El perro desaparece cuando termina de salir
                if (dog.x < -width - 100) {
                    resetScene();
                    return;
                }
            }
        }

        private void startChase() {
            isChasing = true;
            kidRunning = true;
            chaseStartTime = System.currentTimeMillis();

            // Reset después de 5 segundos
            handler.postDelayed(() -> resetScene(), 5000);
        }

        /**
         * This can be called from inside a draw pass (updateAnimation, drawAdult) or from a
         * delayed post. It only rewrites fields, so the current frame finishes with the restored
         * values.
         */
        private void resetScene() {
            glassHitCount = 0;
            isShooting = false;
            kidRunning = false;
            adultAtWindow = false;
            glassBrokenTime = 0;
            dogChasing = false;
            
            // Detener persecución del perro
            if (dog != null) {
                dog.chasing = false;
                dog.x = doorX + doorWidth/2;
                dog.y = height * 0.8f - 5;
            }
            
            // Reiniciar el recorrido del niño desde la derecha
            initPositions();
            kidRidingIn = true;
            rideInStartTime = System.currentTimeMillis();
            kidX = width + 100;
            kidY = height * 0.82f;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stop the frame loop so no draw runs after the engine is gone.
            handler.removeCallbacks(drawRunnable);
        }
        
        // Clase interna para nubes
        private class Cloud {
            float x, y, speed, scale;
            
            Cloud(float x, float y, float speed, float scale) {
                this.x = x;
                this.y = y;
                this.speed = speed;
                this.scale = scale;
            }
            
            /**
             * speed is in px per frame, so drift depends on frame rate: 0.3 px per frame is about
             * 19 px per second at 16 ms frames.
             */
            void update(int screenWidth) {
                x += speed;
                // The cloud wraps from 100 px past the right edge to x = -100. At the largest
                // scale of 1.2, its right edge is x + 96, so it reappears just off-screen at -4
                // and slides in.
                if (x > screenWidth + 100) {
                    x = -100;
                }
            }
        }
        
        // Clase interna para perro
        private class Dog {
            float x, y;
            boolean chasing;
            long chaseStartTime;
            
            Dog(float x, float y) {
                this.x = x;
                this.y = y;
                this.chasing = false;
            }
            
            void startChase(float startX, float startY) {
                this.x = startX;
                this.y = startY;
                this.chasing = true;
                this.chaseStartTime = System.currentTimeMillis();
            }
            
            /**
             * Each frame the dog closes 25% of the remaining gap, so the motion eases out. From
             * 100 px away it gets within 5 px after about 11 frames (0.75^11 ≈ 0.04).
             */
            void update(float targetX, float targetY) {
                if (!chasing) return;
                
                float speed = 0.25f; // fracción de la distancia que avanza por frame
                
                // El perro se acerca al niño
                float dx = targetX - x;
                float dy = targetY - y;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                
                // Inside 5 px the dog stops, so it does not keep making sub-pixel steps.
                if (distance > 5) {
                    x += dx * speed;
                    y += dy * speed;
                }
            }
        }
    }
}
