// Stand-in for the Ormconeural server (see README): serves the carriers of a file, lines
// "TAG_ID FILE_ID FILE_NAME", keeps the status of their files and answers heart beats.
// Arguments: port (default 50051) and carriers file (default stubs/carriers.txt).
package structo.lineo.ormconeural;

import io.grpc.Server;
import io.grpc.ServerBuilder;
import io.grpc.Status;
import io.grpc.stub.ServerCallStreamObserver;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OrmconeuralServer {

    private final Map<String, String> fileIdByTag = new ConcurrentHashMap<>();
    private final Map<String, File> files = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        Server server = Start(args.length > 0 ? Integer.parseInt(args[0]) : 50051,
                args.length > 1 ? args[1] : "stubs/carriers.txt");
        System.out.println("Ormconeural stand-in serving on port " + server.getPort());
        server.awaitTermination();
    }

    public static Server Start(int port, String carriersFile) throws IOException {
        OrmconeuralServer state = new OrmconeuralServer();
        for (String line : Files.readAllLines(Path.of(carriersFile))) {
            String[] fields = line.strip().split("\\s+", 3);
            if (fields.length == 3) {
                state.fileIdByTag.put(fields[0], fields[1]);
                state.files.put(fields[1], File.newBuilder().setId(fields[1]).setName(fields[2]).build());
            }
        }
        return ServerBuilder.forPort(port)
                .addService(state.new CarriersService())
                .addService(state.new FilesService())
                .addService(new ServicesService())
                .build().start();
    }

    private class CarriersService extends CarriersGrpc.CarriersImplBase {
        @Override
        public void get(Carrier request, StreamObserver<Carrier> responseObserver) {
            String fileId = fileIdByTag.get(request.getTagId());
            if (fileId == null) {
                responseObserver.onError(Status.NOT_FOUND.withDescription("carrier " + request.getTagId()).asRuntimeException());
                return;
            }
            responseObserver.onNext(request.toBuilder().setFile(files.get(fileId)).build());
            responseObserver.onCompleted();
        }
    }

    private class FilesService extends FilesGrpc.FilesImplBase {
        @Override
        public void update(File request, StreamObserver<File> responseObserver) {
            SetStatus(request.getId(), request.getStatus(), responseObserver);
        }

        @Override
        public void resetFile(File request, StreamObserver<File> responseObserver) {
            SetStatus(request.getId(), "", responseObserver);
        }
    }

    private void SetStatus(String fileId, String status, StreamObserver<File> responseObserver) {
        File file = files.computeIfPresent(fileId, (id, old) -> old.toBuilder().setStatus(status).build());
        if (file == null) {
            responseObserver.onError(Status.NOT_FOUND.withDescription("file " + fileId).asRuntimeException());
            return;
        }
        System.out.println("File " + file.getId() + " " + file.getName() + ": " + status);
        responseObserver.onNext(file);
        responseObserver.onCompleted();
    }

    private static class ServicesService extends ServicesGrpc.ServicesImplBase {
        /** Sends a Response every 2 s until the caller goes away. */
        @Override
        public void heartBeat(Service request, StreamObserver<Response> responseObserver) {
            System.out.println("Service " + request.getType() + " online");
            ServerCallStreamObserver<Response> call = (ServerCallStreamObserver<Response>) responseObserver;
            try {
                while (!call.isCancelled()) {
                    call.onNext(Response.getDefaultInstance());
                    Thread.sleep(2000);
                }
            } catch (InterruptedException | RuntimeException ex) {
                // the caller went away or the server stops
            }
        }
    }
}
